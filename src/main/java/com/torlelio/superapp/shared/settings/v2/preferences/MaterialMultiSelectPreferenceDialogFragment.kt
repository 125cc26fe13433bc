/*
 * Shows a multi-select list preference dialog with a checkbox per entry and returns the chosen
 * values as a string list. Its state lives in four public fields. onCreate restores them from
 * saved state, or from arguments when there is none, and onSaveInstanceState writes them back.
 * onPrepareDialogBuilder derives the checked flags from selectedValues and hands clicks to a
 * MultiChoiceClickListener built with this fragment. createResultBundle sends selectedValues only
 * when valuesChanged is true.
 */
package com.torlelio.superapp.shared.settings.v2.preferences

import android.os.Bundle
import com.torlelio.nextui.component.dialog.DialogButtons
import androidx.appcompat.app.AlertDialog as AppDialog
import androidx.appcompat.app.AlertDialog.Builder as DialogBuilder
import unnamed.DialogPostRunnable
import unnamed.MultiChoiceClickListener

class MaterialMultiSelectPreferenceDialogFragment : MaterialPreferenceDialogFragment() {

    lateinit var entries: Array<CharSequence>
    lateinit var entryValues: Array<CharSequence>
    /**
     * Within this class it is only restored and read; no method here sets it to true.
     */
    var valuesChanged = false
    /**
     * The LinkedHashSet drops duplicate values and keeps insertion order, which becomes the order
     * of the result list.
     */
    val selectedValues = LinkedHashSet<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // run returns Unit here, which is non-null, so the arguments branch runs only when
        // savedInstanceState is null.
        savedInstanceState?.run {
            selectedValues.addAll(requireNotNull(getStringArrayList(BUNDLE_ARGUMENT_MULTI_SELECT_VALUES)))
            valuesChanged = getBoolean(BUNDLE_ARGUMENT_MULTI_SELECT_CHANGED)
            entries = requireNotNull(getCharSequenceArray(BUNDLE_ARGUMENT_MULTI_SELECT_ENTRIES))
            entryValues = requireNotNull(getCharSequenceArray(BUNDLE_ARGUMENT_MULTI_SELECT_ENTRY_VALUES))
        } ?: requireArguments().run {
            selectedValues.addAll(requireNotNull(getStringArrayList(BUNDLE_ARGUMENT_MULTI_SELECT_VALUES)))
            valuesChanged = getBoolean(BUNDLE_ARGUMENT_MULTI_SELECT_CHANGED)
            entries = requireNotNull(getCharSequenceArray(BUNDLE_ARGUMENT_MULTI_SELECT_ENTRIES))
            entryValues = requireNotNull(getCharSequenceArray(BUNDLE_ARGUMENT_MULTI_SELECT_ENTRY_VALUES))
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putStringArrayList(BUNDLE_ARGUMENT_MULTI_SELECT_VALUES, ArrayList(selectedValues))
        bundle.putBoolean(BUNDLE_ARGUMENT_MULTI_SELECT_CHANGED, valuesChanged)
        bundle.putCharSequenceArray(BUNDLE_ARGUMENT_MULTI_SELECT_ENTRIES, entries)
        bundle.putCharSequenceArray(BUNDLE_ARGUMENT_MULTI_SELECT_ENTRY_VALUES, entryValues)
    }

    override fun onStart() {
        super.onStart()
        (dialog as? AppDialog)?.let { dialog ->
            DialogButtons.style(dialog)

            // Deferred to the decor view's message queue
            dialog.window?.decorView?.run {
                post(DialogPostRunnable(dialog, 2))
            }
        }
    }

    override fun onPrepareDialogBuilder(dialogBuilder: DialogBuilder) {
        val entryCount = entryValues.size
        val isChecked = BooleanArray(entryCount)
        for (i in 0 until entryCount) {
            // Matches by string value, e.g. entryValues a, b, c with selectedValues {c} gives
            // [false, false, true]; selected values that are absent from entryValues get no row.
            isChecked[i] = selectedValues.contains(entryValues[i].toString())
        }
        dialogBuilder.setMultiChoiceItems(entries, isChecked, MultiChoiceClickListener(this, 0))
    }

    override fun createResultBundle(): Bundle? {
        // An unchanged selection sends no result, even after a positive click.
        return if (valuesChanged) {
            Bundle().apply {
                putStringArrayList("preference_dialog_values", ArrayList(selectedValues))
            }
        } else {
            null
        }
    }

    companion object {
        const val BUNDLE_ARGUMENT_MULTI_SELECT_VALUES =
            "MultiSelectListPreferenceDialogFragmentCompat.values"
        const val BUNDLE_ARGUMENT_MULTI_SELECT_CHANGED =
            "MultiSelectListPreferenceDialogFragmentCompat.changed"
        const val BUNDLE_ARGUMENT_MULTI_SELECT_ENTRIES =
            "MultiSelectListPreferenceDialogFragmentCompat.entries"
        const val BUNDLE_ARGUMENT_MULTI_SELECT_ENTRY_VALUES =
            "MultiSelectListPreferenceDialogFragmentCompat.entryValues"
    }
}
