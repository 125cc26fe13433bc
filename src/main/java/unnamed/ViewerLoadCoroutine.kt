package unnamed

import android.os.Bundle
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the viewer's items in step with the library (kind 1): items trashed or deleted leave it,
 * and with none left it closes. A standalone viewer shows just its own item.
 */
class ViewerLoadCoroutine(
    private val fragment: PhotoViewerFragment,
    private val standalone: Boolean,
    private val itemKey: String?,
    private val host: ActivityCallbacks,
    @Suppress("UNUSED_PARAMETER") arguments: Bundle,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.getAlbumViewModel()
        if (standalone) {
            fragment.showItems(itemKey, viewModel.viewerItems)
            return
        }
        var loaded = false
        viewModel.repository.mediaItems.collect { library ->
            // An empty library before any items have arrived has not been read yet.
            if (library.isEmpty() && !loaded) return@collect
            loaded = true
            val present = library.filterNot { it.trashed }.associateBy { it.key }
            val items = viewModel.viewerItems.mapNotNull { present[it.key] }
            if (items.isEmpty()) {
                host.dismissViewerOverlay()
            } else if (items != fragment.items) {
                fragment.showItems(fragment.currentItem2?.key ?: itemKey, items)
            }
        }
    }
}
