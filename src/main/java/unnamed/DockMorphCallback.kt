package unnamed

import android.view.View

/** Hides the docked navigation while the search is open, and shows it again once it closed. */
class DockMorphCallback : (View, Boolean) -> Unit {
    override fun invoke(view: View, open: Boolean) {
        view.visibility = if (open) View.INVISIBLE else View.VISIBLE
    }
}
