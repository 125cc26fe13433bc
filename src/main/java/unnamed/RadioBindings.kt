package unnamed

import android.widget.RadioButton
import android.widget.RadioGroup

/** The value choice of the add-exception form: the group, each button's value by id, the buttons in order. */
class RadioBindings(val group: RadioGroup, val values: Map<Int, PermissionValue>, val buttons: List<RadioButton>) {
    val checkedValue: PermissionValue? get() = values[group.checkedRadioButtonId]
}
