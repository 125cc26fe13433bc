package unnamed

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginsFragment
import kotlinx.coroutines.launch

/** Plugin switch of the plugins page (0 crosshair, 1 metrics, 2 panel): saves it and runs the overlay while any plugin is on. */
class PluginSwitchListener(private val fragment: GameBoosterPluginsFragment, private val kind: Byte) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        val prefs = GameBoosterModule.prefsLazy.value
        val plugin = PLUGINS[kind.toInt()]
        if (prefs.isPluginEnabled(plugin) == checked) return
        prefs.setPluginEnabled(plugin, checked)
        val anyOn = PLUGINS.any { prefs.isPluginEnabled(it) }
        fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.applyBoosterState(anyOn) }
    }

    companion object {
        @JvmField
        val PLUGINS = listOf("crosshair", "metrics", "panel")
    }
}
