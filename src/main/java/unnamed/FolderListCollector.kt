/*
 * Collects the view model's album flow and, for each emitted folder list, submits it to the grid
 * adapter and then passes it to the state renderer.
 */
package unnamed

import com.torlelio.superapp.product.gallery.v2.tv.MediaCenterGridFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Fills the media center's folders grid (kind 1) with the library's folders. */
class FolderListCollector(
    private val fragment: MediaCenterGridFragment,
    private val adapter: MediaGridAdapter,
    private val renderer: GridStateRenderer,
    @Suppress("UNUSED_PARAMETER") callbacks: ActivityCallbacks,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The adapter gets each list before the renderer does; collect returns only when the flow
        // ends or the scope is cancelled.
        fragment.viewModel.albumSource.albums.collect { folders ->
            adapter.submitList(folders)
            renderer(folders)
        }
    }
}
