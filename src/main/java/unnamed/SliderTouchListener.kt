package unnamed

import androidx.media3.common.Player
import com.google.android.material.slider.Slider
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment

/** Scrubbing the seek bar: only the text follows the thumb until it is let go, then the player seeks. */
class SliderTouchListener(private val player: Player, private val fragment: VideoPlayerFragment) : Slider.OnSliderTouchListener {
    override fun onStartTrackingTouch(slider: Slider) {
        fragment.isScrubbing = true
    }

    override fun onStopTrackingTouch(slider: Slider) {
        fragment.isScrubbing = false
        player.seekTo(slider.value.toLong())
        fragment.scheduleAutoHide()
    }
}
