package unnamed

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** A short message at the bottom of [view]'s screen, themed by [context] or else by the view. */
object MessageBar {
    @JvmStatic
    fun make(context: Context?, view: View, text: CharSequence, duration: Int): Snackbar =
        Snackbar.make(context ?: view.context, view, text, duration)
}
