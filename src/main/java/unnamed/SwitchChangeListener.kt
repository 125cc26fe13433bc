package unnamed

import android.widget.CompoundButton
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet

/** A setting switch of the plugin sheet: saves switch setting [kind] of [GameBoosterPrefs.SWITCHES] (not while the sheet shows saved state). */
class SwitchChangeListener(private val sheet: GameBoosterPluginSheet, private val kind: Byte) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if (sheet.updatingFromState) return
        GameBoosterModule.prefsLazy.value.putBoolean(GameBoosterPrefs.SWITCHES[kind.toInt()].first, checked)
    }
}
