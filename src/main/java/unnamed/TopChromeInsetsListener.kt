/*
 * Sets the chrome's top padding to the system bar top inset. Each scrolling view gets its stored
 * base left, right and bottom padding plus the matching inset, so repeated passes never pile up.
 * paddings needs one array of at least three entries per view, in the same order as views.
 */
package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** The status bar pads the top chrome; the side and navigation bars pad the scrolling views. */
class TopChromeInsetsListener(
    private val chrome: View,
    private val views: List<View>,
    private val paddings: List<IntArray>,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        chrome.setPadding(chrome.paddingLeft, bars.top, chrome.paddingRight, chrome.paddingBottom)
        views.forEachIndexed { i, view ->
            view.setPadding(paddings[i][0] + bars.left, view.paddingTop, paddings[i][1] + bars.right, paddings[i][2] + bars.bottom)
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
