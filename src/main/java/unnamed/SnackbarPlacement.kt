package unnamed

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** The view a message bar of this screen should sit above, if any. */
fun View.findAnchor(): View? = ViewFinder.findAnchor(this)

fun styleSnackbar(bar: Snackbar) = AppShell.styleSnackbar(bar)
