package unnamed

import android.view.View
import android.view.Window

/**
 * Stores the decor view, backdrop and window on the state, then refreshes with them.
 */
fun BlurState.bindTo(decorView: View, backdrop: BlurBackgroundDrawable, window: Window) {
    this.decorView = decorView
    this.backdrop = backdrop
    this.window = window
    refresh()
}
