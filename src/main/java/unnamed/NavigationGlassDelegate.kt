package unnamed

import android.util.AttributeSet
import android.view.View

/** Glass under a navigation bar: one large capsule behind all its items. */
class NavigationGlassDelegate(view: View, attrs: AttributeSet?) :
    LiquidGlassDelegate(view, attrs, GlassMass.LARGE, GlassShape.CAPSULE, false) {
    fun setVariant(variant: GlassVariant) {
        this.variant = variant
    }
}
