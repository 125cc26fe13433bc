package unnamed

import android.content.DialogInterface

/** Negative click of a dialog: runs the screen's [action] if it gave one, then closes the dialog. */
class CancelClickListener(private val action: (() -> Unit)? = null, private val kind: Int = 0) : DialogInterface.OnClickListener {
    constructor(kind: Byte) : this(null, kind.toInt())

    override fun onClick(dialog: DialogInterface, which: Int) {
        action?.invoke()
        dialog.dismiss()
    }
}
