package unnamed

import android.content.res.Configuration
import android.view.View
import android.view.WindowInsetsController

object ViewCompatHelper {
    /** Light or dark system bar icons after the screen's night mode (Android 11 and later). */
    @JvmStatic
    fun configureDecor(decorView: View) {
        val night = decorView.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
        val light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
            WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        decorView.windowInsetsController?.setSystemBarsAppearance(if (night) 0 else light, light)
    }
}
