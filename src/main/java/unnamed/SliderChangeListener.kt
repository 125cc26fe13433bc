package unnamed

import com.google.android.material.slider.Slider

/** Value change of a slider: runs the given action, or hands it to the screen's [Owner] with [kind]. */
class SliderChangeListener private constructor(
    private val owner: Owner?,
    private val kind: Byte,
    private val action: ((Slider, Float, Boolean) -> Unit)?,
) : Slider.OnChangeListener {

    constructor(owner: Owner, kind: Byte) : this(owner, kind, null)
    constructor(action: (Slider, Float, Boolean) -> Unit) : this(null, 0, action)

    fun interface Owner {
        fun onSliderChange(kind: Int, slider: Slider, value: Float, fromUser: Boolean)
    }

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        action?.invoke(slider, value, fromUser)
        owner?.onSliderChange(kind.toInt(), slider, value, fromUser)
    }
}
