/*
 * Shows an edit-text preference in a dialog and returns the typed text. onCreate takes the
 * starting text from arguments or saved state. The base class then calls onCreateDialogView, which
 * always returns a view here, so onBindDialogView always runs and sets editText. That happens
 * before onStart asks the window's input controller for input on the field.
 */
package com.torlelio.superapp.shared.settings.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.TextInputLayout
import com.torlelio.nextui.component.dialog.DialogButtons
import unnamed.WindowInputController
import unnamed.pf

class MaterialEditTextPreferenceDialogFragment : MaterialPreferenceDialogFragment() {
    private var text: CharSequence? = null
    private lateinit var editText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments so a recreated dialog keeps its text. super.onCreate
        // runs first because it may fill the arguments.
        val arguments = savedInstanceState ?: requireArguments()
        text = arguments.getCharSequence("EditTextPreferenceDialogFragment.text")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence("EditTextPreferenceDialogFragment.text", text)
    }

    override fun onStart() {
        super.onStart()
        (dialog as? pf)?.let(DialogButtons::style)

        val window = requireDialog().window ?: return
        // The input controller is cached on the decor view so it is shared per window
        val inputManager = window.decorView.getTag(R.id.nextui_window_input) as? WindowInputController
            ?: WindowInputController(window).also { currentInputManager ->
                window.decorView.setTag(R.id.nextui_window_input, currentInputManager)
            }
        inputManager.requestInput(editText)
    }

    override fun onBindDialogView(view: View) {
        val editTextView = view.findViewById<View?>(android.R.id.edit)

        // requireNotNull throws if the layout lacks android.R.id.edit, and the cast throws if that
        // view is not an EditText.
        val editText = requireNotNull(editTextView) as EditText

        this.editText = editText
        editText.requestFocus()
        editText.setText(text)
        // Puts the cursor after the last character, so the text "abc" gives position 3. The
        // preference's binder, if it has one, then receives the field.
        editText.setSelection(editText.text.length)

        (getEditTextPreference() as? DialogEditTextPreference)
            ?.editTextBinder
            ?.a(editText)
    }

    override fun onCreateDialogView(dialogLayoutRes: Int): View {
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_preference_text_input, null, false)
        val textInputLayout = dialogView.findViewById<TextInputLayout>(R.id.preference_text_input_layout)

        textInputLayout.setHint(getEditTextPreference().F)

        return dialogView
    }

    override fun createDialogResult(): Bundle {
        val result = Bundle()
        // The base class sends this bundle only after a positive click, adding the preference key
        // to it.
        result.putString("preference_dialog_text", editText.text.toString())
        return result
    }
}
