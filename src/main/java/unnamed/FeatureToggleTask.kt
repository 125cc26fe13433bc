/*
 * For each AI feature row, asks the intelligence service whether this device can run it and, if it
 * cannot, forces the switch off and disabled with an explanation.
 */
package unnamed

import com.quanoro.tvsearch.R
import com.torlelio.intelligence.TorlelioIntelligence
import com.torlelio.superapp.shared.settings.v2.preferences.RenderableSwitchPreference
import com.torlelio.superapp.shared.settings.v2.screen.general.AiFeaturesSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** A feature this device cannot run is shown switched off and disabled, with the reason. */
class FeatureToggleTask(
    private val fragment: AiFeaturesSettingsFragment,
    continuation: Continuation<*>?,
    id: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (feature in fragment.getFeatureItems()) {
            // Features without a matching switch on the screen are skipped.
            val switch = fragment.findPreference<RenderableSwitchPreference>(feature.key) ?: continue
            val availability = TorlelioIntelligence.availability(feature.key, false)
            // Available features are left as they are; nothing here turns a switch back on.
            if (!availability.available) {
                switch.updateChecked(false)
                switch.isEnabled = false
                switch.summary = fragment.getString(R.string.settings_ai_feature_unavailable)
            }
        }
    }
}
