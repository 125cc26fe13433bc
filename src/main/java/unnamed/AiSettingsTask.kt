/*
 * Wires the AI settings fragment's preferences when run as a coroutine body. It stores the switch,
 * quota and info preferences on the fragment, and then attaches the switch's change listener and
 * the navigation click listeners.
 */
package unnamed

import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.intelligence.TorlelioIntelligence
import com.torlelio.superapp.shared.settings.v2.preferences.RenderableSwitchPreference
import com.torlelio.superapp.shared.settings.v2.screen.general.AiSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Binds the AI page: the platform switch, the quota row and the links to features, models and info. */
class AiSettingsTask(
    private val fragment: AiSettingsFragment,
    continuation: Continuation<*>?,
    id: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(fragment) {
            enableSwitch = findPreference<RenderableSwitchPreference>("enable_torlelio_intelligence")
            quotaPreference = findPreference<Preference>("torlelio_intelligence_quota")
            statusPreference = findPreference<Preference>("torlelio_intelligence_info")
            // Any failure of setEnabled is caught and dropped, so refreshQuota still runs with the
            // requested value. Returning true lets the switch keep and save the new value.
            enableSwitch?.setOnPreferenceChangeListener { _, value ->
                val enabled = value as Boolean
                runCatching { TorlelioIntelligence.setEnabled(enabled) }
                refreshQuota(enabled)
                true
            }
            // Each key maps to a navigation destination, and a key with no matching preference is
            // skipped. The info key is both the status row and a link.
            mapOf(
                "ai_features" to R.id.aiFeaturesSettingsFragment,
                "ai_models" to R.id.aiModelsSettingsFragment,
                "torlelio_intelligence_info" to R.id.torlelioIntelligenceInfoFragment,
            ).forEach { (key, destination) ->
                findPreference<Preference>(key)?.setOnPreferenceClickListener {
                    // This only works while the fragment sits inside a NavHostFragment.
                    NavHostFragment.findNavController(this).navigate(destination)
                    true
                }
            }
        }
    }
}
