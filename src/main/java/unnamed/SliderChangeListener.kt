package unnamed

import com.google.android.material.slider.Slider
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet

/** Value change of a slider: runs the given action, or hands it to the screen's [Owner] with [kind]. */
class SliderChangeListener private constructor(
    private val owner: Owner?,
    private val kind: Byte,
    private val action: ((Slider, Float, Boolean) -> Unit)?,
) : Slider.OnChangeListener {

    constructor(owner: Owner, kind: Byte) : this(owner, kind, null)
    constructor(action: (Slider, Float, Boolean) -> Unit) : this(null, 0, action)

    /** A game booster plugin sheet slider: the user's value is saved as slider setting [kind] of [GameBoosterPrefs.SLIDERS]. */
    constructor(@Suppress("UNUSED_PARAMETER") sheet: GameBoosterPluginSheet, kind: Byte) : this(Owner { k, _, value, fromUser ->
        if (fromUser) GameBoosterModule.prefsLazy.value.putFloat(GameBoosterPrefs.SLIDERS[k].first, value)
    }, kind)

    fun interface Owner {
        fun onSliderChange(kind: Int, slider: Slider, value: Float, fromUser: Boolean)
    }

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        action?.invoke(slider, value, fromUser)
        owner?.onSliderChange(kind.toInt(), slider, value, fromUser)
    }
}
