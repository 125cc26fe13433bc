package unnamed

import android.content.DialogInterface
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment

/** A closed player dialog brings the controls back. */
class DismissListener(private val fragment: VideoPlayerFragment, @Suppress("UNUSED_PARAMETER") kind: Byte) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) = fragment.showControlsIfUnlocked()
}
