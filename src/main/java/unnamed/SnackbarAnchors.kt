package unnamed

import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.bottomnavigation.BottomNavigationView

/** Finds what a screen's snackbars should sit above: the first shown bottom bar or floating button in its window. */
object SnackbarAnchors {
    @JvmStatic
    fun find(root: View): View? = search(root.rootView)

    @JvmStatic
    fun findAnchor(root: View): View? = find(root)

    private fun search(view: View): View? {
        if (!view.isShown) return null
        if (view is BottomNavigationView || view is BottomAppBar || view is FloatingActionButton || view is ExtendedFloatingActionButton) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) search(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
