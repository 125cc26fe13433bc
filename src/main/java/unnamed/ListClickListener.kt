package unnamed

import android.view.View
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet

/** Reset button of the metrics sheet: drops every metrics setting, so the overlay and the rows return to their defaults. */
class ListClickListener(
    @Suppress("UNUSED_PARAMETER") sheet: GameBoosterPluginSheet,
    @Suppress("UNUSED_PARAMETER") rows: List<*>,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : View.OnClickListener {
    override fun onClick(view: View) {
        GameBoosterModule.prefsLazy.value.reset(GameBoosterPrefs.METRICS_KEYS)
    }
}
