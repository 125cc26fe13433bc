package unnamed

import com.google.android.material.snackbar.Snackbar

/** The app's snackbar look, for the screens that style through this name. */
object SnackbarStyler {
    @JvmStatic
    fun style(snackbar: Snackbar) = SnackbarStyle.style(snackbar)
}
