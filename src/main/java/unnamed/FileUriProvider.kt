package unnamed

import android.net.Uri
import java.io.File

/** Turns a file the engine shares into a content URI other apps can read. */
fun interface FileUriProvider {
    fun getUri(file: File): Uri
}
