package unnamed

import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment

/** Leaving the video player (kind 23: the user's leave hint) enters picture-in-picture. */
class ActivityEventListener(private val fragment: VideoPlayerFragment, @Suppress("UNUSED_PARAMETER") kind: Byte) : Runnable {
    override fun run() = fragment.enterPipIfAllowed()
}
