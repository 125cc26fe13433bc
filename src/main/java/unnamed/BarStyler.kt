package unnamed

import com.google.android.material.snackbar.Snackbar

/** The design system's look of a snackbar. */
object BarStyler {
    @JvmStatic
    fun applyTheme(snackbar: Snackbar) = Checks.applyStyle(snackbar)
}
