/*
 * Restyles a Snackbar's view in place: a rounded background in the theme's inverse surface colour,
 * and message text in the inverse on-surface colour capped at four lines. apply and decorate only
 * forward to style, so callers may use any of the three.
 */
package unnamed

import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.google.android.material.color.MaterialColors
import com.google.android.material.snackbar.Snackbar

/** The app's snackbar look: rounded, in the theme's inverse surface colours, text up to four lines. */
object SnackbarStyle {
    @JvmStatic
    fun style(snackbar: Snackbar) {
        val view = snackbar.view
        val context = view.context
        val density = context.resources.displayMetrics.density
        val surface = MaterialColors.getColor(view, com.google.android.material.R.attr.colorSurfaceInverse)
        val onSurface = MaterialColors.getColor(view, com.google.android.material.R.attr.colorOnSurfaceInverse)
        view.background = GradientDrawable().apply {
            // Radius in pixels is 16 times density, e.g. 48 px at density 3.
            cornerRadius = 16 * density
            setColor(surface)
        }
        view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.apply {
            maxLines = 4
            setTextColor(onSurface)
        }
    }

    @JvmStatic
    fun apply(snackbar: Snackbar) = style(snackbar)

    @JvmStatic
    fun decorate(snackbar: Snackbar) = style(snackbar)
}
