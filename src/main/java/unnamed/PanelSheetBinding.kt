package unnamed

import android.view.View

/** Views of the panel section of the plugin sheet. */
class PanelSheetBinding(
    val root: View,
    val dndAccess: View,
    val dndCard: View,
    val edgeLeft: View,
    val autoClose: View,
    val opacity: View,
    val position: View,
    val size: View,
)
