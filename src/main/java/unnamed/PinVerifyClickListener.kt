package unnamed

import android.content.DialogInterface
import android.widget.TextView

/** Runs [onAccepted] when the entered PIN is the stored one, else [onRejected]. */
class PinVerifyClickListener(
    private val pinField: TextView,
    private val correctPin: String,
    private val onAccepted: () -> Any?,
    private val onRejected: () -> Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (correctPin.isNotEmpty() && pinField.text.toString().trim() == correctPin) onAccepted() else onRejected()
    }
}
