/*
 * Sets the view's bottom padding to the bottom inset of the navigation bar and keyboard combined,
 * which is the larger of the two. Side and top padding are kept, and the insets pass on
 * unconsumed.
 */
package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Lifts the bottom controls above the navigation bar and the keyboard. */
class BottomControlsInsetsListener(private val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.ime()).bottom
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom)
        return insets
    }
}
