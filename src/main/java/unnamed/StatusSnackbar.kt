package unnamed

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** A message bar of the storage list. */
object StatusSnackbar {
    @JvmStatic
    fun make(@Suppress("UNUSED_PARAMETER") context: Context?, view: View, text: CharSequence, duration: Int): Snackbar =
        Snackbar.make(view, text, duration)
}
