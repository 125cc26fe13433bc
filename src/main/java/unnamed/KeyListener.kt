package unnamed

import android.view.KeyEvent
import android.view.View
import com.torlelio.superapp.product.soundwave.v2.equalizer.EqualizerSheet

/** D-pad keys of the equalizer: centre on the preset field (1) opens the preset list; others go on. */
class KeyListener(private val sheet: EqualizerSheet, private val kind: Int) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (kind != 1 || event.action != KeyEvent.ACTION_UP) return false
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) return false
        sheet.showPresetDialog()
        return true
    }
}
