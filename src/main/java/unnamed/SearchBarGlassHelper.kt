/*
 * Hands the bar and its attributes to LiquidGlassDelegate with MEDIUM, CAPSULE and true.
 */
package unnamed

import android.util.AttributeSet
import android.view.View

class SearchBarGlassHelper(bar: View, attrs: AttributeSet?) :
    LiquidGlassDelegate(bar, attrs, GlassMass.MEDIUM, GlassShape.CAPSULE, true)
