package unnamed

import android.view.View
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginsFragment

/** Customize button of the plugins page: 0 panel, 1 crosshair, 2 metrics; opens that plugin's sheet. */
class PluginCustomizeClickListener(private val fragment: GameBoosterPluginsFragment, private val kind: Byte) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.showPluginSheet(listOf("panel", "crosshair", "metrics")[kind.toInt()])
    }
}
