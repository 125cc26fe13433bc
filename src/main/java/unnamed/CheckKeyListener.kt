package unnamed

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment

/** Enter or the D-pad centre on the agreements text ticks its checkbox, as a tap would. */
class CheckKeyListener(private val fragment: Fragment, private val check: AgreementCheckBox) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) return false
        if (event.action == KeyEvent.ACTION_UP) check.performClick()
        return true
    }
}
