package com.torlelio.superapp.shared.onboarding.v2.setup

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import android.widget.FrameLayout
import java.lang.ref.Reference
import java.lang.ref.WeakReference

/**
 * The body of the setup screen above [SetupNavRow]: it remembers its last focused view, so focus
 * coming up from the buttons returns there, and sends D-pad down past its last view to the buttons.
 */
class SetupBodyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @JvmField
    var lastFocusedRef: Reference<View>? = null

    private var navigation: SetupNavRow? = null

    fun setNavigation(row: SetupNavRow) {
        navigation = row
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        if (focused != null) lastFocusedRef = WeakReference(focused)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val row = navigation
        if (row != null && row.focusWrapEnabled && direction == View.FOCUS_DOWN && focused != null &&
            FocusFinder.getInstance().findNextFocus(this, focused, direction) == null
        ) {
            val buttons = ArrayList<View>()
            row.addFocusables(buttons, View.FOCUS_DOWN)
            buttons.lastOrNull()?.let { return it }
        }
        return super.focusSearch(focused, direction)
    }
}
