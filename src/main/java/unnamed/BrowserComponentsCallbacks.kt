package unnamed

import android.view.View

/** What a browser tab's components call back into the tab for. */
class BrowserComponentsCallbacks(
    val onUrlChanged: (Any?) -> Unit,
    val showHome: () -> Unit,
    val openTabList: () -> Unit,
    val onPageFinished: (Any?) -> Unit,
    val updateTabCount: () -> Unit,
    val hideKeyboard: () -> Unit,
    val onHomeShown: (Any?) -> Unit,
    val refreshLayout: () -> Unit,
    val refreshBack: () -> Unit,
    val showMenu: () -> Unit,
    val snackbarAnchor: () -> Any?,
) {
    fun anchor(): View? = snackbarAnchor() as View?
}
