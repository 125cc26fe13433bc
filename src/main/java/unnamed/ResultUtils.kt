package unnamed

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject
import java.io.File

/** Result helpers: a job whose children fail alone, JSON text of a result, and shareable file URIs. */
object ResultUtils {
    /** A supervisor job: one failed child does not cancel the others. */
    @JvmStatic
    fun create(): CompletableJob = SupervisorJob()

    /** [data] as JSON text (maps become objects, lists arrays); null gives "null". */
    @JvmStatic
    fun serialize(data: Any?): String = when (data) {
        null -> "null"
        is Map<*, *> -> JSONObject(data).toString()
        else -> JSONObject.wrap(data)?.toString() ?: data.toString()
    }

    /** A content URI other apps can open for [file], through the app's file provider ([authority] null: "<package>.fileprovider"). */
    @JvmStatic
    fun uriForFile(context: Context, authority: String?, file: File): Uri =
        FileProvider.getUriForFile(context, authority ?: "${context.packageName}.fileprovider", file)
}
