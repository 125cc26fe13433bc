package unnamed

import android.widget.CompoundButton

/** Checked-state change of a screen's switch or check box, handed to its [Owner] with [kind]. */
class CheckChangeListener(private val owner: Owner, private val kind: Byte = 0) : CompoundButton.OnCheckedChangeListener {

    fun interface Owner {
        fun onCheckChanged(kind: Int, button: CompoundButton, isChecked: Boolean)
    }

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        owner.onCheckChanged(kind.toInt(), button, isChecked)
    }
}
