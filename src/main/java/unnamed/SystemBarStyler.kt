package unnamed

import android.app.Activity
import android.content.res.Configuration

/** Light or dark system bar icons to match the screen's theme ([forceDark]: light icons). */
object SystemBarStyler {
    @JvmStatic
    fun apply(activity: Activity, forceDark: Boolean) {
        val night = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        ListUtils2.setLightStatusBar(activity, !forceDark && !night)
    }
}
