package unnamed

import android.graphics.drawable.GradientDrawable
import android.view.View

object SurfaceStyler {
    /** An icon button gets a round, faint backdrop that shows its touch area. */
    @JvmStatic
    fun applyStyle(view: View, style: SurfaceStyle) {
        when (style) {
            SurfaceStyle.BUTTON_ICON -> view.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(0x33FFFFFF)
            }
        }
    }
}
