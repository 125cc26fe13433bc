package unnamed

import android.content.DialogInterface
import android.widget.TextView

/** Stores a new PIN of 4 to 8 digits and runs [onCreated]; any other input runs [onInvalid]. */
class PinCreateClickListener(
    private val pinField: TextView,
    private val onCreated: () -> Any?,
    private val onInvalid: (Any?) -> Unit,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val pin = pinField.text.toString().trim()
        if (pin.length in 4..8 && pin.all { it.isDigit() }) {
            AppPreferences.instance.store.preferences.edit().putString("locked_downloads_pin", pin).apply()
            onCreated()
        } else {
            onInvalid(pin)
        }
    }
}
