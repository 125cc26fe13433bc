package unnamed

import android.view.View
import com.google.android.material.color.MaterialColors

object GlassDesignHelper {
    /** A neutral sheet gets the theme's surface colour; a glass sheet stays clear for its scene. */
    @JvmStatic
    fun applyDesignMode(view: View, mode: DesignMode) {
        if (mode == DesignMode.V1_NEUTRAL) {
            view.setBackgroundColor(MaterialColors.getColor(view, com.google.android.material.R.attr.colorSurface))
        } else {
            view.background = null
        }
    }
}
