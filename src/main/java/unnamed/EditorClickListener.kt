package unnamed

import android.view.View
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment

/** The viewer's item actions through its screen: 0 play in the video player, 1 move to the trash. */
class EditorClickListener(
    private val fragment: PhotoViewerFragment,
    private val host: ActivityCallbacks,
    private val kind: Byte,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val item = fragment.currentItem2 ?: return
        if (kind.toInt() == 0) {
            host.launchExternalPlayer(fragment.items, item)
            return
        }
        val viewModel = fragment.getAlbumViewModel()
        // Without a trash (before Android 11) the item is deleted for good.
        if ((viewModel.i.value).c) viewModel.requestTrash(host, listOf(item), true) else viewModel.requestDelete(host, listOf(item))
    }
}
