package unnamed

import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment

/** What the player's touch gestures do: a tap shows or hides the controls, a double tap seeks, a drag shows its level. */
class GestureCallback(private val fragment: VideoPlayerFragment) {
    fun onTap() {
        if (fragment.controlsVisible) fragment.hideControls() else fragment.showControlsIfUnlocked()
    }

    fun onSeek(milliseconds: Long) {
        if (!fragment.locked) fragment.seekBy(milliseconds)
    }

    fun onLevel(label: String) {
        if (!fragment.locked) fragment.showHud(label)
    }
}
