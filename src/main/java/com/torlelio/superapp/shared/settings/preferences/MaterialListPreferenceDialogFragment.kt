/*
 * Shows a list preference as a single-choice dialog. The saved index starts checked. A tap records
 * the new index, marks the click as positive and dismisses, so the base onDismiss sends the chosen
 * entry value.
 */
package com.torlelio.superapp.shared.settings.preferences

import android.content.DialogInterface
import android.os.Bundle
import com.torlelio.nextui.component.dialog.DialogButtons
import unnamed.of
import unnamed.pf

class MaterialListPreferenceDialogFragment : MaterialPreferenceDialogFragment() {
    /**
     * -1 means nothing is chosen; createDialogResult then returns null and no result is sent.
     */
    private var selectedIndex: Int = -1
    private lateinit var entries: Array<CharSequence>
    private lateinit var entryValues: Array<CharSequence>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = savedInstanceState ?: requireArguments()
        selectedIndex = arguments.getInt("ListPreferenceDialogFragment.index", -1)

        entries = requireNotNull(arguments.getCharSequenceArray("ListPreferenceDialogFragment.entries"))

        entryValues = requireNotNull(arguments.getCharSequenceArray("ListPreferenceDialogFragment.entryValues"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("ListPreferenceDialogFragment.index", selectedIndex)
        outState.putCharSequenceArray("ListPreferenceDialogFragment.entries", entries)
        outState.putCharSequenceArray("ListPreferenceDialogFragment.entryValues", entryValues)
    }

    override fun onStart() {
        super.onStart()
        val appDialog = dialog as? pf ?: return

        DialogButtons.style(appDialog)
        // post delays the focus request to a later pass of the main thread's queue, after onStart
        // has returned.
        appDialog.window?.decorView?.post {
            appDialog.listView?.requestFocus()
        }
    }

    override fun onPrepareDialogBuilder(builder: of) {
        // Selecting an entry confirms the choice at once, so no positive button is shown
        builder.setSingleChoiceItems(entries, selectedIndex) { dialog, which ->
            selectedIndex = which
            // Passing BUTTON_POSITIVE sets the base class's positiveClicked. Tapping the third
            // entry (index 2) therefore sends entryValues[2].
            onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dialog.dismiss()
        }
        // Runs after the base builder setup, so it replaces the positive button set there.
        builder.setPositiveButton(null, null)
    }

    override fun createDialogResult(): Bundle? {
        if (selectedIndex < 0) {
            return null
        }

        return Bundle().apply {
            putString("preference_dialog_text", entryValues[selectedIndex].toString())
        }
    }
}
