package unnamed

import android.view.View
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet

/** A swatch or choice button of the plugin sheet: saves [value] as picked value [kind] of [GameBoosterPrefs.VALUES]. */
class ValueClickListener(
    @Suppress("UNUSED_PARAMETER") sheet: GameBoosterPluginSheet,
    private val value: Int,
    private val kind: Byte,
) : View.OnClickListener {
    override fun onClick(view: View) {
        GameBoosterModule.prefsLazy.value.putInt(GameBoosterPrefs.VALUES[kind.toInt()].first, value)
    }
}
