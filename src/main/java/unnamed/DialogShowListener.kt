package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.widget.TextView

/** Makes the links in a dialog's message clickable once the dialog shows. */
class DialogShowListener(private val dialog: Dialog, private val message: CharSequence) : DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface) {
        dialog.findViewById<TextView>(android.R.id.message)?.apply {
            text = message
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
