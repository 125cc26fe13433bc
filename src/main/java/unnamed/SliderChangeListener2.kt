package unnamed

import com.google.android.material.slider.Slider
import com.torlelio.superapp.product.soundwave.v2.equalizer.EqualizerSheet

/** The user moved a bass strength slider (percent): 0 clear bass, 1 mid bass. */
class SliderChangeListener2(private val sheet: EqualizerSheet, private val kind: Int) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        if (!fromUser) return
        if (kind == 0) sheet.getViewModel().setClearBassStrength(value.toInt() * 10) else sheet.getViewModel().setMidBassStrength(value.toInt() * 10)
    }
}
