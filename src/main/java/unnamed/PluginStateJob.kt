/*
 * Coroutine body that keeps the plugins page's three switches on the saved plugin states. Each
 * change emitted by the booster preferences sets every switch from isPluginEnabled, looked up by
 * the same index order as PluginSwitchListener.PLUGINS.
 */
package unnamed

import android.widget.CompoundButton
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Keeps the plugins page switches on the saved plugin states. */
class PluginStateJob(
    private val fragment: GameBoosterPluginsFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val prefs = GameBoosterModule.prefsLazy.value
        // The order must match PLUGINS (crosshair, metrics, panel), because the index picks the
        // plugin.
        val ids = listOf(R.id.plugin_crosshair_switch, R.id.plugin_metrics_switch, R.id.plugin_panel_switch)
        // collect suspends until the scope is cancelled.
        prefs.changes.collect {
            // Changes that arrive while there is no view are skipped; the next change sets all
            // switches again.
            val view = fragment.view ?: return@collect
            ids.forEachIndexed { index, id ->
                view.findViewById<CompoundButton>(id).isChecked = prefs.isPluginEnabled(PluginSwitchListener.PLUGINS[index])
            }
        }
    }
}
