package unnamed

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** The tab list's view of the open tabs; an instance keeps one engine's tab previews. */
class TabStore(private val engine: EngineSurface? = null, private val context: Context? = null) {

    /** Saves a small picture of the page as the tab's preview (smaller on low-RAM devices). */
    suspend fun savePreview(tabId: String, lowRam: Boolean) {
        val engine = engine ?: return
        val dir = File(context?.cacheDir ?: return, "tab_previews")
        val scale = if (lowRam) 4 else 2
        val view = engine.asView()
        if (view.width == 0 || view.height == 0) return
        val bitmap = engine.captureContent(view.width / scale, view.height / scale) ?: return
        withContext(Dispatchers.IO) {
            dir.mkdirs()
            File(dir, "$tabId.jpg").outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 70, it) }
        }
    }

    companion object {
        @JvmStatic
        fun tabsFor(isPrivate: Boolean): List<TabItem> =
            TabRepository.getTabs(isPrivate).map { TabItem(it.id(), it.title, it.url, isPrivate) }

        /** Closes the tab at [position]; the caller saves the list afterwards. */
        @JvmStatic
        fun closeTab(@Suppress("UNUSED_PARAMETER") context: Context, position: Int, isPrivate: Boolean) {
            TabRepository.remove(position, isPrivate)
        }
    }
}
