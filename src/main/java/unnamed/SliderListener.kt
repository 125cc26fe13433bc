package unnamed

import com.google.android.material.slider.Slider
import com.torlelio.superapp.product.soundwave.v2.home.HomeFragment

/** The home screen's media volume slider: a drag sets the media stream's volume. */
class SliderListener(private val fragment: HomeFragment, @Suppress("UNUSED_PARAMETER") kind: Byte) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        if (fragment.suppressVolumeCallback || !fromUser) return
        val audioManager = fragment.getAudioManager() ?: return
        audioManager.setStreamVolume(3, value.toInt(), 0)
        fragment.updateVolumeControls()
    }
}
