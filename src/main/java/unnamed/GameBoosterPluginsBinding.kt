package unnamed

import android.view.View

/** Views of the game booster plugins page. */
class GameBoosterPluginsBinding(
    val root: View,
    val adviewLayout: View,
    val crosshairCustomize: View,
    val crosshairSwitch: View,
    val metricsCustomize: View,
    val metricsSwitch: View,
    val panelCustomize: View,
    val panelSwitch: View,
)
