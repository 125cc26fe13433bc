/*
 * Shows an edit-text preference dialog: a text input with the dialog title as its hint, filled
 * with the stored text, whose typed text becomes the result. onCreate takes the starting text from
 * saved state or arguments, onBindDialogView puts it into the field, and onStart asks the window's
 * input helper for input on that field. Both onStart and createResultBundle read editText, so they
 * rely on onBindDialogView having run first.
 */
package com.torlelio.superapp.shared.settings.v2.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.TextInputLayout
import com.torlelio.nextui.component.dialog.DialogButtons
import androidx.appcompat.app.AlertDialog as AppDialog
import unnamed.WindowInputHelper

class MaterialEditTextPreferenceDialogFragment : MaterialPreferenceDialogFragment() {

    private var text: CharSequence? = null
    private lateinit var editText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        text = if (savedInstanceState != null) {
            savedInstanceState.getCharSequence(BUNDLE_ARGUMENT_TEXT)
        } else {
            requireArguments().getCharSequence(BUNDLE_ARGUMENT_TEXT)
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putCharSequence(BUNDLE_ARGUMENT_TEXT, text)
    }

    override fun onStart() {
        super.onStart()
        (dialog as? AppDialog)?.let { dialog ->
            DialogButtons.style(dialog)
        }
        // The decor view tag holds one helper per window, so repeated onStart calls reuse it
        // instead of creating another.
        requireDialog().window?.also { window ->
            // The input helper is cached on the decor view
            val inputHelper = window.decorView.getTag(R.id.nextui_window_input) as? WindowInputHelper
                ?: WindowInputHelper(window).also {
                    window.decorView.setTag(R.id.nextui_window_input, it)
                }
            inputHelper.requestInput(editText)
        }
    }

    override fun onBindDialogView(view: View) {
        // Called from the base onCreateDialog, which always binds here because onCreateDialogView
        // below never returns null, so editText is set before onStart.
        editText = requireNotNull(view.findViewById<EditText>(android.R.id.edit)).also { editText ->
            editText.requestFocus()
            editText.setText(text)
            // Puts the cursor after the text, e.g. index 3 for "abc".
            editText.setSelection(editText.length())
            (editTextPreference as? DialogEditTextPreference)?.bindListener?.onBindEditText(editText)
        }
    }

    /**
     * Ignores the given layout id and always inflates the text-input layout.
     */
    override fun onCreateDialogView(layoutRes: Int): View {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.v2_dialog_preference_text_input, null, false)
        val layout = view.findViewById<TextInputLayout>(R.id.preference_text_input_layout)
        val preference = editTextPreference

        layout.hint = preference.dialogTitle
        return view
    }

    override fun createResultBundle(): Bundle {
        return Bundle().apply {
            // Always returns a bundle, so any positive click sends the field's text, even when it
            // is unchanged.
            putString("preference_dialog_text", editText.text.toString())
        }
    }

    companion object {
        const val BUNDLE_ARGUMENT_TEXT = "EditTextPreferenceDialogFragment.text"
    }
}
