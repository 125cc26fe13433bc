/*
 * Switch preference whose state can be changed in code without the normal change handling in v, by
 * raising suppressListener around the change.
 */
package com.torlelio.superapp.shared.settings.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat

class RenderableSwitchPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.quanoro.tvsearch.R.attr.switchPreferenceCompatStyle,
    defStyleRes: Int = 0,
) : SwitchPreferenceCompat(context, attrs, defStyleAttr, defStyleRes) {

    @JvmField
    var suppressListener = false

    // Changes the state with suppressListener set, so v() accepts it without further handling.
    fun setCheckedSilently(value: Boolean) {
        if (m0 == value) return
        suppressListener = true
        try {
            O(value)
        } finally {
            // Reset in finally so a throw from O cannot leave later user changes suppressed.
            suppressListener = false
        }
    }

    override fun v(value: Boolean): Boolean {
        // Accepts the value without calling super.v.
        if (suppressListener) {
            return true
        }
        return super.v(value)
    }
}
