/*
 * Stores the OnBindEditTextListener given to an EditTextPreference so that the Material edit-text
 * dialog fragment can read it back through bindListener and run it on its own EditText.
 */
package com.torlelio.superapp.shared.settings.v2.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.EditTextPreference
import androidx.preference.EditTextPreference.OnBindEditTextListener

class DialogEditTextPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : EditTextPreference(context, attrs) {

    var bindListener: OnBindEditTextListener? = null
        private set

    override fun setOnBindEditTextListener(listener: OnBindEditTextListener?) {
        super.setOnBindEditTextListener(listener)
        bindListener = listener
    }
}
