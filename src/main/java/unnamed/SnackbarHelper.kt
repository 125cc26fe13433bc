package unnamed

import com.google.android.material.snackbar.Snackbar

/** Setup messages sit above the page's controls, so the bar keeps clear of the gesture area itself. */
object SnackbarHelper {
    @JvmStatic
    fun prepare(snackbar: Snackbar) {
        snackbar.isGestureInsetBottomIgnored = true
    }
}
