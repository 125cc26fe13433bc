package unnamed

import android.view.View
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment

/** The viewer's entry zoom ended (kind 13): backdrop updates and autoplay go on. */
class AnimationEndAction(private val fragment: PhotoViewerFragment, private val pager: View, @Suppress("UNUSED_PARAMETER") kind: Byte) : Runnable {
    override fun run() {
        fragment.entering = false
        if (fragment.viewBinding == null) return
        fragment.updateBackdropPause()
        fragment.refreshCurrentItem()
    }
}
