package unnamed

import android.content.Context
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.LinearLayout

/** A row that stands for the [check] it holds: it is checked when the check is. */
class CheckableRow(context: Context, private val check: CompoundButton) : LinearLayout(context), Checkable {
    override fun isChecked(): Boolean = check.isChecked

    override fun setChecked(checked: Boolean) {
        check.isChecked = checked
    }

    override fun toggle() = check.toggle()
}
