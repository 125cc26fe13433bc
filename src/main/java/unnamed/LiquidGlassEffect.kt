package unnamed

import android.util.AttributeSet
import android.view.View

/** Glass for a command button, with the mass, outline and variant of its kind. */
open class LiquidGlassEffect(host: View, attrs: AttributeSet?, mass: GlassMass, shape: GlassShape, variant: GlassVariant) :
    LiquidGlassDelegate(host, attrs, mass, shape, true) {
    init {
        this.variant = variant
    }
}
