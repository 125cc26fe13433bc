package unnamed

import android.view.View

/** Views of the device care sheet: its root, close button, list, primary button, content group, title and top bar. */
class V2SheetDevicecareRecoBinding(
    val sheetRoot: View,
    val sheetCloseButton: View,
    val sheetList: View,
    val sheetPrimary: View,
    val sheetContentGroup: View,
    val sheetTitle: View,
    val sheetTop: View,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
)
