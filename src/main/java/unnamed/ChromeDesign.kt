package unnamed

import android.view.View

object ChromeDesign {
    /** Gives the top chrome view the activity's design mode. */
    @JvmStatic
    fun apply(view: View, mode: DesignMode?) {
        if (mode != null) DesignModeHolder.applyDesignMode(view, mode)
    }
}
