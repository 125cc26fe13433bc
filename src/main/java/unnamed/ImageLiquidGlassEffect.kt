package unnamed

import android.util.AttributeSet
import android.view.View

/** Glass for an image control (a floating action button); the image takes the content tint. */
class ImageLiquidGlassEffect(host: View, attrs: AttributeSet?) :
    LiquidGlassDelegate(host, attrs, GlassMass.MEDIUM, GlassShape.ROUNDED_RECT, true) {
    val glassEnabled: Boolean
        get() = renderMode == GlassRenderMode.LIQUID_GLASS

    fun refresh(mode: GlassRenderMode) {
        update()
        if (mode == GlassRenderMode.LIQUID_GLASS) host.invalidate()
    }
}
