package unnamed

import android.os.Build
import android.view.Window
import androidx.annotation.RequiresApi

object WindowFlags {
    /** Lets transparent system bars stay transparent (no contrast scrim). */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.Q)
    fun configure(window: Window) {
        window.isStatusBarContrastEnforced = false
        window.isNavigationBarContrastEnforced = false
    }
}
