package unnamed

import android.view.View

/** Views of the crosshair section of the plugin sheet. */
class CrosshairBinding(
    val root: View,
    val colorBlue: View,
    val colorCyan: View,
    val colorGreen: View,
    val colorMagenta: View,
    val colorRed: View,
    val colorWhite: View,
    val colorYellow: View,
    val presetSave: View,
    val presetsList: View,
    val resetPosition: View,
    val centerDot: View,
    val outline: View,
    val opacitySlider: View,
    val gapSlider: View,
    val sizeSlider: View,
    val thicknessSlider: View,
    val xSlider: View,
    val ySlider: View,
)
