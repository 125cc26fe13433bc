package unnamed

import com.google.android.material.slider.Slider
import com.torlelio.superapp.product.soundwave.v2.equalizer.EqualizerSheet

/** A band slider moved by the user sets that band's gain. */
class BandChangeListener(private val sheet: EqualizerSheet, private val index: Int) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        if (fromUser) sheet.getViewModel().setBandLevel(index, value.toInt())
    }
}
