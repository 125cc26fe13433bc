/*
 * Consumes every back-key event for the dialog and dismisses the fragment only when the key is
 * released, so one press closes it once.
 */
package unnamed

import android.content.DialogInterface
import android.view.KeyEvent
import androidx.fragment.app.DialogFragment

/** Closes the sheet when back is released. */
class DismissKeyListener(private val fragment: DialogFragment) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Any other key returns false, so the dialog handles it normally.
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action == KeyEvent.ACTION_UP) fragment.dismiss()
        return true
    }
}
