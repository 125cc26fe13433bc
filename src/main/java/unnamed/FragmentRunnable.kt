package unnamed

import android.content.res.ColorStateList
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment

/** Applies the seek bar's inactive track colour again once the bar is laid out (kind 26). */
class FragmentRunnable(private val fragment: VideoPlayerFragment, private val color: ColorStateList, @Suppress("UNUSED_PARAMETER") kind: Byte) : Runnable {
    override fun run() {
        fragment.binding?.playerSeek?.trackInactiveTintList = color
    }
}
