/*
 * Shows a single-choice list preference dialog in which tapping a row is the confirmation.
 * onCreate restores the selected index, labels and values from saved state or arguments.
 * onPrepareDialogBuilder shows the labels as choice rows. A tap records the index, marks the
 * dialog as confirmed through the base onClick and dismisses it, so the base onDismiss asks
 * createResultBundle for the chosen value.
 */
package com.torlelio.superapp.shared.settings.v2.preferences

import android.content.DialogInterface
import android.os.Bundle
import com.torlelio.nextui.component.dialog.DialogButtons
import androidx.appcompat.app.AlertDialog as AppDialog
import androidx.appcompat.app.AlertDialog.Builder as DialogBuilder
import unnamed.DialogPostRunnable

class MaterialListPreferenceDialogFragment : MaterialPreferenceDialogFragment() {

    /**
     * -1 means that no row is checked and that no result is sent.
     */
    private var selectedIndex = -1
    private lateinit var entries: Array<CharSequence>
    private lateinit var entryValues: Array<CharSequence>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: requireArguments()).also {
            selectedIndex = it.getInt(BUNDLE_ARGUMENT_LIST_INDEX, -1)
            entries = requireNotNull(it.getCharSequenceArray(BUNDLE_ARGUMENT_LIST_ENTRIES))
            entryValues = requireNotNull(it.getCharSequenceArray(BUNDLE_ARGUMENT_LIST_ENTRY_VALUES))
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putInt(BUNDLE_ARGUMENT_LIST_INDEX, selectedIndex)
        bundle.putCharSequenceArray(BUNDLE_ARGUMENT_LIST_ENTRIES, entries)
        bundle.putCharSequenceArray(BUNDLE_ARGUMENT_LIST_ENTRY_VALUES, entryValues)
    }

    override fun onStart() {
        super.onStart()
        (dialog as? AppDialog)?.let { dialog ->
            DialogButtons.style(dialog)

            // Deferred to the decor view's message queue
            dialog.window?.decorView?.run {
                post(DialogPostRunnable(dialog, 1))
            }
        }
    }

    override fun onPrepareDialogBuilder(dialogBuilder: DialogBuilder) {
        dialogBuilder
            .setSingleChoiceItems(entries, selectedIndex) { dialog, which ->
                selectedIndex = which
                // Passing BUTTON_POSITIVE sets the base flag that onDismiss checks, so the dismiss
                // on the next line delivers the result.
                onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                dialog.dismiss()
            }
            .setPositiveButton(null, null)
    }

    override fun createResultBundle(): Bundle? {
        return if (selectedIndex >= 0) {
            Bundle().apply {
                // Sends the value, not the label: with entries Low and High and values l and h,
                // tapping row 1 sends h.
                putString("preference_dialog_text", entryValues[selectedIndex].toString())
            }
        } else {
            null
        }
    }

    companion object {
        const val BUNDLE_ARGUMENT_LIST_INDEX = "ListPreferenceDialogFragment.index"
        const val BUNDLE_ARGUMENT_LIST_ENTRIES = "ListPreferenceDialogFragment.entries"
        const val BUNDLE_ARGUMENT_LIST_ENTRY_VALUES = "ListPreferenceDialogFragment.entryValues"
    }
}
