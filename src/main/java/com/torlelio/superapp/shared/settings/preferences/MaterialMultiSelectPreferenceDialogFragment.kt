/*
 * Shows a multi-select preference as a checkbox dialog. The chosen values and a changed flag come
 * from arguments or saved state. onPrepareDialogBuilder checks each entry whose value is in the
 * set, and each toggle updates both the set and the flag. The confirm button comes from the base
 * class, whose onClick marks a positive click; on dismiss the list is sent only if something
 * changed.
 */
package com.torlelio.superapp.shared.settings.preferences

import android.os.Bundle
import com.torlelio.nextui.component.dialog.DialogButtons
import unnamed.of
import unnamed.pf
import java.util.ArrayList

class MaterialMultiSelectPreferenceDialogFragment : MaterialPreferenceDialogFragment() {
    private var valueChanged: Boolean= false
    /**
     * A linked set keeps insertion order, so the result lists the starting values first and newly
     * checked ones in the order they were picked.
     */
    private val selectedValues = linkedSetOf<String>()
    private lateinit var entries: Array<CharSequence>
    private lateinit var entryValues: Array<CharSequence>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = savedInstanceState ?: requireArguments()
        selectedValues.addAll(
            requireNotNull(arguments.getStringArrayList("MultiSelectListPreferenceDialogFragmentCompat.values")),
        )
        // getBoolean gives false when the key is absent.
        valueChanged = arguments.getBoolean("MultiSelectListPreferenceDialogFragmentCompat.changed")
        entries = requireNotNull(arguments.getCharSequenceArray("MultiSelectListPreferenceDialogFragmentCompat.entries"))
        entryValues = requireNotNull(arguments.getCharSequenceArray("MultiSelectListPreferenceDialogFragmentCompat.entryValues"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList(
            "MultiSelectListPreferenceDialogFragmentCompat.values",
            ArrayList(selectedValues),
        )
        outState.putBoolean(
            "MultiSelectListPreferenceDialogFragmentCompat.changed",
            valueChanged,
        )
        outState.putCharSequenceArray(
            "MultiSelectListPreferenceDialogFragmentCompat.entries",
            entries,
        )
        outState.putCharSequenceArray(
            "MultiSelectListPreferenceDialogFragmentCompat.entryValues",
            entryValues,
        )
    }

    override fun onStart() {
        super.onStart()
        val appDialog = dialog as? pf ?: return

        DialogButtons.style(appDialog)
        appDialog.window?.decorView?.post {
            appDialog.listView?.requestFocus()
        }
    }

    override fun onPrepareDialogBuilder(builder: of) {
        // Stored values with no matching entry value get no checkbox, but they stay in the set and
        // are returned.
        val checkedItems = BooleanArray(entryValues.size) { index ->
            selectedValues.contains(entryValues[index].toString())
        }
        builder.setMultiChoiceItems(entries, checkedItems) { _, which, isChecked ->
            val value = entryValues[which].toString()
            valueChanged = if (isChecked) {
                // add and remove return true only when the set changes, and the OR keeps the flag
                // true once it is set. Starting from {a}, checking and then unchecking b still
                // leaves it true.
                selectedValues.add(value) || valueChanged
            } else {
                selectedValues.remove(value) || valueChanged
            }
        }
    }

    override fun createDialogResult(): Bundle? {
        if (!valueChanged) {
            return null
        }

        return Bundle().apply {
            putStringArrayList("preference_dialog_values", ArrayList(selectedValues))
        }
    }
}
