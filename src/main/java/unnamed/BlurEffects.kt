/*
 * Builds blur render effects whose samples past the edges clamp to the border pixels.
 */
package unnamed

import android.graphics.RenderEffect
import android.graphics.Shader

object BlurEffects {
    @JvmStatic
    fun createBlur(radiusX: Float, radiusY: Float): RenderEffect =
        RenderEffect.createBlurEffect(radiusX, radiusY, Shader.TileMode.CLAMP)
}
