/*
 * Adds system-bar insets to a docked toolbar's top and bottom padding. The padding is measured
 * from what the toolbar had when the listener was made, so repeated inset passes do not stack.
 */
package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.torlelio.nextui.component.DockedToolbarLayout

/** Pads a docked toolbar clear of the system bars at its start (top) and end (bottom), as its switches say. */
class DockedInsetsListener private constructor(private val toolbar: DockedToolbarLayout) : OnApplyWindowInsetsListener {
    /**
     * Captured once at construction, so padding set on the toolbar later is overwritten on the
     * next inset pass.
     */
    private val basePaddingTop = toolbar.paddingTop
    private val basePaddingBottom = toolbar.paddingBottom

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Top padding needs startEnabled to be exactly true, while bottom padding applies unless
        // endEnabled is exactly false, so a null value pads the bottom but not the top.
        view.setPadding(
            view.paddingLeft,
            basePaddingTop + if (toolbar.startEnabled == true) bars.top else 0,
            view.paddingRight,
            basePaddingBottom + if (toolbar.endEnabled != false) bars.bottom else 0,
        )
        return insets
    }

    companion object {
        @JvmStatic
        fun of(toolbar: DockedToolbarLayout) = DockedInsetsListener(toolbar)
    }
}
