package unnamed

import com.torlelio.superapp.product.gallery.v2.album.GalleryAlbumsFragment
import com.torlelio.superapp.shared.media.MediaAlbum
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

/**
 * Fills the albums page (kind 1): the virtual albums, then the folders in the page's order. Hidden
 * folders (a name starting with a dot) belong to the media vault and show only when it is unlocked.
 */
class AlbumFetcher(
    private val fragment: GalleryAlbumsFragment,
    private val vault: ViewFlowBinder,
    private val adapter: MediaGridAdapter,
    private val binder: GridAdapterBinder,
    @Suppress("UNUSED_PARAMETER") callbacks: ActivityCallbacks,
    private val order: ValueHolder,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.getViewModel()
        combine(viewModel.b.d.albums, viewModel.t.albums, vault.flow, order.flow) { virtual, folders, unlocked, sort ->
            val shown = if (unlocked) folders else folders.filterNot { it.title.startsWith(".") }
            virtual + (GalleryAlbumsFragment.sortAlbums(shown, sort as SortOrder) ?: shown)
        }.collect { albums: List<MediaAlbum> ->
            adapter.submitList(albums)
            binder(albums)
        }
    }
}
