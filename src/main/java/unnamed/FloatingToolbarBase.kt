package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A floating toolbar: a frame that floats over content and may keep clear of the system bars on
 * the sides its switches name. The right inset is the one recorded from the window.
 */
open class FloatingToolbarBase(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    var marginLeftSystemWindowInsets = true
    var marginTopSystemWindowInsets = false
    var marginRightSystemWindowInsets = true
    var marginBottomSystemWindowInsets = true
    private var appliedRightInset = 0

    /** Setting it moves the toolbar clear of a right system bar, replacing the last inset it added. */
    var rightSystemWindowInset = 0
        set(value) {
            field = value
            val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
            if (!marginRightSystemWindowInsets || value == appliedRightInset) return
            params.rightMargin += value - appliedRightInset
            appliedRightInset = value
            layoutParams = params
        }
}
