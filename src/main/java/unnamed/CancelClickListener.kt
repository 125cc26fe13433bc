package unnamed

import android.content.DialogInterface

/** Negative button of a PIN dialog: closes it and runs [onCancel]. */
class CancelClickListener(private val onCancel: () -> Any?, @Suppress("UNUSED_PARAMETER") flags: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        onCancel()
    }
}
