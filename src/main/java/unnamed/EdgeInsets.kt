/*
 * Installs one window insets listener per target view that adds system bar sizes to the view's own
 * starting padding, choosing sides from the target's mode, then asks for a fresh insets pass. A
 * second call can turn off a view's own inset handling and, when asked, drop its listener.
 */
package unnamed

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** System bar insets as padding on views, each by its own [InsetMode]. */
object EdgeInsets {
    @JvmStatic
    fun applyPadding(vararg targets: InsetTarget) {
        for (target in targets) {
            val view = target.view ?: continue
            // Captured once, outside the listener, so each insets pass adds bars to the original
            // padding rather than stacking on the last result.
            val start = intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // FULL adds all four sides, the TOP and BOTTOM modes (tablet or not) add one edge
                // each; e.g. TOP_ONLY with a 24 px status bar adds 24 to the top only.
                val top = target.mode in setOf(InsetMode.FULL, InsetMode.TOP_ONLY, InsetMode.TABLET_TOP_ONLY)
                val bottom = target.mode in setOf(InsetMode.FULL, InsetMode.BOTTOM_ONLY, InsetMode.TABLET_BOTTOM_ONLY)
                val sides = target.mode == InsetMode.FULL
                v.setPadding(start[0] + if (sides) bars.left else 0, start[1] + if (top) bars.top else 0,
                    start[2] + if (sides) bars.right else 0, start[3] + if (bottom) bars.bottom else 0)
                // Returned unconsumed so child views still get the same insets.
                insets
            }
            // Without this request the listener would wait for the next insets dispatch.
            ViewCompat.requestApplyInsets(view)
        }
    }

    /** Whether [view] takes the window's insets itself. */
    @JvmStatic
    fun setApplyInsets(view: View, apply: Boolean) {
        // Cleared whatever [apply] is; only false also removes the listener.
        view.fitsSystemWindows = false
        if (!apply) ViewCompat.setOnApplyWindowInsetsListener(view, null)
    }
}
