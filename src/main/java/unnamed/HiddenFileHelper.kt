package unnamed

import android.content.Context
import java.io.File

/** The "show hidden files" setting: names starting with a dot stay out of the lists unless it is on. */
class HiddenFileHelper(@Suppress("UNUSED_PARAMETER") context: Context? = null) {
    val showHidden: Boolean get() = Defaults.getBoolean(KEY, false)

    fun isShown(name: String): Boolean = showHidden || !name.startsWith(".")

    fun isShown(file: File): Boolean = isShown(file.name)

    companion object {
        const val KEY = "filemanager_show_hidden"
    }
}
