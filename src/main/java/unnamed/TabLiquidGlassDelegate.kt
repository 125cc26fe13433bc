/*
 * Gives a tab view a large capsule liquid-glass effect and exposes the delegate's clip path.
 */
package unnamed

import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class TabLiquidGlassDelegate(tabs: View, attrs: AttributeSet?) :
    LiquidGlassDelegate(tabs, attrs, GlassMass.LARGE, GlassShape.CAPSULE, false) {
    val clipPath: Path?
        get() = clipPath()
}
