package unnamed

import android.content.DialogInterface

/** Negative button of a dialog: closes it and runs [onCancel]. */
class CancelClickListener(private val onCancel: () -> Any?, @Suppress("UNUSED_PARAMETER") flags: Int) :
    DialogInterface.OnClickListener {
    /** A plain close, with nothing to run. */
    constructor() : this({}, 0)

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        onCancel()
    }
}
