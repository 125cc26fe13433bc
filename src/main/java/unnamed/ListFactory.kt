package unnamed

import android.content.Context
import android.os.Environment
import android.webkit.MimeTypeMap
import java.io.File

/** Where the device's files are, and what a file's type is; also small list helpers. */
class ListFactory(private val context: Context) {
    fun rootPath(): String = Environment.getExternalStorageDirectory().absolutePath

    /** The MIME type of a file by its extension, or null when unknown. */
    fun mimeTypeOf(path: String): String? =
        File(path).extension.lowercase().takeIf { it.isNotEmpty() }?.let(MimeTypeMap.getSingleton()::getMimeTypeFromExtension)

    companion object {
        @JvmStatic
        fun <T> listOf(item: T): List<T> = java.util.Collections.singletonList(item)

        @JvmStatic
        fun <T> single(item: T): List<T> = listOf(item)

        @JvmStatic
        fun <T> singletonList(item: T): List<T> = listOf(item)
    }
}
