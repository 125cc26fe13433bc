package unnamed

import android.view.View

/** Glass behind a slider's track (kind 11: a single-value slider). */
class SliderGlassDelegate @JvmOverloads constructor(slider: View, val kind: Int = 11) :
    LiquidGlassDelegate(slider, null, GlassMass.SMALL, GlassShape.CAPSULE, true)
