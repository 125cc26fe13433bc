package unnamed

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

/** Small helpers for work results: a supervisor job, text of a result, a shareable file URI. */
object ResultUtils {
    /** A job whose children fail on their own. */
    @JvmStatic
    fun create(): CompletableJob = SupervisorJob()

    @JvmStatic
    fun serialize(data: Any?): String = data.toString()

    /** A content URI for [file] through the app's file provider ([authority] null: "<package>.fileprovider"). */
    @JvmStatic
    fun uriForFile(context: Context, authority: String?, file: File): Uri =
        FileProvider.getUriForFile(context, authority ?: "${context.packageName}.fileprovider", file)
}
