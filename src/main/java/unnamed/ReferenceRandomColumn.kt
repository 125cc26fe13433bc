package unnamed

import android.view.View

/** Views of the frame generation section of the plugin sheet. */
class ReferenceRandomColumn(
    val root: View,
    val performanceMode: View,
    val qualityMode: View,
    val refreshLimitSwitch: View,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
)
