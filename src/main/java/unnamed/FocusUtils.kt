package unnamed

import android.os.Build
import android.view.Window

object FocusUtils {
    /** D-pad screens show the system focus highlight on focused views. */
    @JvmStatic
    fun enableFocusHighlight(window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.defaultFocusHighlightEnabled = true
        }
    }
}
