/*
 * Keeps its own copy of the listener handed to O, alongside the inherited t0, so dialog fragments
 * can reach it through editTextBinder.
 */
package com.torlelio.superapp.shared.settings.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.EditTextPreference
import unnamed.tq2

class DialogEditTextPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditTextPreference(context, attrs) {
    var editTextBinder: tq2? = null

    override fun O(listener: tq2?) {
        t0 = listener
        editTextBinder = listener
    }
}
