package unnamed

import android.view.View

/** Views of the sound wave sheets' frame: its buttons, scrolling content, title and top bar. */
class V2SheetSoundwaveFrameBinding(
    val rootView: View,
    val closeButton: View,
    val resetButton: View,
    val sheetLayout: View,
    val scrollView: View,
    val titleView: View,
    val topView: View,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
)
