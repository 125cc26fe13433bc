package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.torlelio.superapp.shared.media.MediaAlbum
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

/**
 * Fills a video folders page (kind 1) with the folders that hold videos; hidden folders (a name
 * starting with a dot) belong to the media vault and show only when it is unlocked.
 */
@Suppress("ClassName")
class collectMediaFlow(
    private val fragment: Fragment,
    private val vault: ViewFlowBinder,
    private val adapter: MediaGridAdapter,
    private val binder: GridAdapterBinder,
    @Suppress("UNUSED_PARAMETER") callbacks: ActivityCallbacks,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = ViewModelProvider(fragment.requireActivity(), AlbumViewModel.Factory)[AlbumViewModel::class.java]
        combine(viewModel.folderSource.albums, vault.flow) { folders, unlocked ->
            if (unlocked) folders else folders.filterNot { it.title.startsWith(".") }
        }.collect { folders: List<MediaAlbum> ->
            adapter.submitList(folders)
            binder(folders)
        }
    }
}
