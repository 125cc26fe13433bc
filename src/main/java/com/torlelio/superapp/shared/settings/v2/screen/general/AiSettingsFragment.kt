/*
 * Serves as the open base for the AI settings screens: subclasses swap titleRes and
 * preferencesXml, and this class inflates that XML over the shared default store. It launches a
 * settings task when the view is created and refreshes the quota row on every resume. The row's
 * visibility, summary and progress bar all come from one status snapshot taken each time
 * refreshQuota runs.
 */
package com.torlelio.superapp.shared.settings.v2.screen.general

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.intelligence.TorlelioIntelligence
import com.torlelio.superapp.shared.settings.v2.preferences.QuotaPreference
import com.torlelio.superapp.shared.settings.v2.preferences.RenderableSwitchPreference
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.launch
import unnamed.AiSettingsTask
import unnamed.Defaults
import unnamed.QuotaTier as SubscriptionTier

open class AiSettingsFragment : BaseSettingsPreferenceFragment() {
    var enableSwitch    = null as RenderableSwitchPreference?
    var modeList        = null as ListPreference?
    var statusPreference     = null as Preference?
    var quotaPreference      = null as Preference?
    var upgradePreference    = null as Preference?
    var syncPreference       = null as Preference?

    open val titleRes: Int
        get() = R.string.settings_torlelio_intelligence

    open val preferencesXml: Int
        get() = R.xml.v2_activity_preferences_ai_modern

    fun refreshQuota(visible: Boolean) {
        val quotaPref = quotaPreference ?: return
        // Any exception from the snapshot becomes null, which hides the row.
        val status = runCatching { TorlelioIntelligence.snapshotStatus() }.getOrNull()
        // Only the FREE and UNLIMITED tiers show the row; any other tier, or no status, hides it.
        val quotaScreenVisible = status != null &&
                (status.tier == SubscriptionTier.FREE || status.tier == SubscriptionTier.UNLIMITED)
        val degraded = status?.fallback == true
        quotaPref.isVisible = quotaScreenVisible

        if (status != null && quotaPref.isVisible) {
            quotaPref.summary = buildString {
                val limit = status.limit
                // Branch order matters. UNLIMITED wins even when the feature is off or in
                // fallback, and off or fallback then shows unavailable. FREE with a limit shows
                // used and limit, for example 3 and 10, and FREE without a limit falls through to
                // the unlimited text.
                if (status.tier == SubscriptionTier.UNLIMITED) {
                    append(getString(R.string.settings_torlelio_intelligence_quota_unlimited))
                } else if (!visible || degraded) {
                    append(getString(R.string.settings_torlelio_intelligence_quota_unavailable))
                } else if (status.tier == SubscriptionTier.FREE && limit != null) {
                    append(getString(R.string.settings_torlelio_intelligence_quota_sum, status.used.toString(), limit.toString()))
                    // resetAt is passed as milliseconds to DateUtils, and spaces in the result
                    // become non-breaking so the reset text does not wrap.
                    val resetAt = status.resetAt
                    if (resetAt != null) {
                        append("\n")
                        append(
                            getString(
                                R.string.settings_torlelio_intelligence_quota_reset,
                                DateUtils.formatDateTime(
                                    requireContext(),
                                    resetAt.toLong(),
                                    DateUtils.FORMAT_SHOW_TIME or
                                            DateUtils.FORMAT_SHOW_DATE or
                                            DateUtils.FORMAT_ABBREV_MONTH,
                                )
                            ).replace(' ', '\u00A0')
                        )
                    }
                } else {
                    append(getString(R.string.settings_torlelio_intelligence_quota_unlimited))
                }
            }

            if (quotaPref is QuotaPreference) {
                // The bar shows the remaining share, so a usage fraction of 0.3 gives 0.7. The
                // target is null unless the feature is enabled, not in fallback, on the FREE tier
                // and has a limit.
                val value = 1f - status.usageFraction()
                val target = value.takeIf {
                    visible && !degraded && status.tier == SubscriptionTier.FREE && status.limit != null
                }
                // Notifying only on change avoids rebinding the row when a resume yields the same
                // value.
                if (quotaPref.progress != target) {
                    quotaPref.progress = target
                    quotaPref.notifyChanged()
                }
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(preferencesXml, rootKey)
    }

    /**
     * Final so subclasses cannot drop the quota refresh; a missing enable flag counts as on.
     */
    final override fun onResume() {
        super.onResume()
        val enabled = Defaults.DEFAULT_PREFS.getBoolean("enable_torlelio_intelligence", true)
        refreshQuota(enabled)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycle.coroutineScope.launch(block = AiSettingsTask(this, null, 0))
    }
}
