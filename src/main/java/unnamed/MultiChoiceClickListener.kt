package unnamed

import android.content.DialogInterface
import com.torlelio.superapp.shared.settings.v2.preferences.MaterialMultiSelectPreferenceDialogFragment

/** Adds or removes the tapped row's value and marks the selection changed when it did change. */
class MultiChoiceClickListener(
    private val fragment: MaterialMultiSelectPreferenceDialogFragment,
    id: Int,
) : DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        val value = fragment.entryValues[which].toString()
        fragment.valuesChanged = if (isChecked) {
            fragment.selectedValues.add(value) || fragment.valuesChanged
        } else {
            fragment.selectedValues.remove(value) || fragment.valuesChanged
        }
    }
}
