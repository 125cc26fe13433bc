/*
 * Builds the AI settings screen and keeps it in sync with the intelligence runtime.
 * onCreatePreferences inflates the XML and adds a category with one switch per model returned by
 * loadModels. updateAiPreferences finds those switches again by preferenceKey and works out each
 * one's enabled state, checked state and summary. It uses the master flags, TorlelioIntelligence
 * execution checks, the dispatch variant states and a fixed set of software-fallback ids.
 * updateQuota fills the quota preference from a status snapshot each time the screen resumes. Both
 * methods depend on loadModels giving the same keys on each call.
 */
package com.torlelio.superapp.shared.settings.screen.general

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.ListPreference
import androidx.preference.PreferenceCategory
import com.quanoro.tvsearch.R
import com.torlelio.intelligence.TorlelioIntelligence
import com.torlelio.superapp.shared.settings.preferences.QuotaPreference
import com.torlelio.superapp.shared.settings.preferences.RenderableSwitchPreference
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.launch
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.Defaults
import unnamed.DeviceUtils
import unnamed.EqualizerCoroutine
import unnamed.FeatureKeys
import unnamed.IntelligenceModel
import unnamed.IntelligenceModels
import unnamed.QuotaTier
import unnamed.SessionRepository
import unnamed.SessionSource
import unnamed.VariantStatus

open class AiSettingsFragment : BaseSettingsPreferenceFragment() {
    var modelSwitchPreference: RenderableSwitchPreference? = null
    var modelListPreference: ListPreference? = null

    /**
     * Loads the list again on every call. Throws if the application is not initialized yet.
     */
    fun loadModels(): List<IntelligenceModel> =
        IntelligenceModels.load(
            AppIdProvider.getAppId(
                AppHolder.application ?: error("Application runtime is not initialized yet.")
            ),
            DeviceUtils.getDeviceType(requireContext())
        )

    /**
     * When restricted is true, the master switch and the model list are disabled. When
     * switchVisible is false, the master switch's checked state is left as it is.
     */
    fun updateAiPreferences(
        enabled: Boolean,
        restricted: Boolean,
        switchVisible: Boolean,
    ) {
        modelSwitchPreference?.isEnabled = !restricted
        if (switchVisible) {
            modelSwitchPreference?.isChecked = enabled
        }
        modelListPreference?.isEnabled = enabled && !restricted

        loadModels().forEach { model ->
            val key = model.preferenceKey
            val modelId = model.featureId
            // Models with no matching switch in the hierarchy are skipped.
            val preference = findPreference<RenderableSwitchPreference>(key) ?: return@forEach
            FeatureKeys.validate(modelId)
            val featureExecutionResult = TorlelioIntelligence.canExecute(modelId, false)
            val hardwareAvailable = featureExecutionResult.isSupported
            val hasSoftwareFallback = modelId in softwareFallbackKeys
            // A model counts as available if the hardware supports it or its feature id is in
            // softwareFallbackKeys. For example, quick_search without hardware support is still
            // available.
            val availability = hardwareAvailable || hasSoftwareFallback
            // Despite its name, this holds the result of IntelligenceModels.isSupported(model). A
            // false value disables the switch and selects the "unavailable" summary.
            val allModelVariantsFailed = IntelligenceModels.isSupported(model)
            // True only when the model's group has dispatch variants and every one of them failed.
            val allFeatureVariantsFailed = TorlelioIntelligence.status.state.value.dispatch.variantStates
                .filterKeys { dispatchKey ->
                    key == IntelligenceModels.groupKeyOf(dispatchKey)
                }.values.let { groupStatues ->
                    groupStatues.isNotEmpty() && groupStatues.all { it == VariantStatus.FAILED }
                }
            // quick_search is treated as unsupported only while the screen is restricted.
            val isFeatureUnsupported = modelId == "quick_search" && restricted
            // Failed variants block a model only when it has no software fallback.
            val isInvokeRequired = allFeatureVariantsFailed && !hasSoftwareFallback

            // Example: enabled=true, not restricted, hardware unsupported, id in the fallback set,
            // isSupported true, and no failed variants give isEnabled=true.
            val isEnabled = enabled &&
                    !isFeatureUnsupported &&
                    availability &&
                    allModelVariantsFailed &&
                    !isInvokeRequired
            // The checked state does not depend on enabled. It reads the stored value, defaulting
            // to true, but is forced to false when the model is unavailable or blocked.
            val isChecked = availability && !isInvokeRequired && Defaults.readBoolean(key, true)

            preference.setEnabled(isEnabled)
            preference.isChecked = isChecked
            // The summary is the description plus two newlines and a note. When no branch applies,
            // the note is empty and nothing is appended. The first matching branch wins, so the
            // "unavailable" note takes precedence over the fallback and hardware notes.
            preference.setSummary(
                model.getDescription(requireContext()) +
                    when {
                        isFeatureUnsupported || !allModelVariantsFailed || isInvokeRequired ->
                            getString(R.string.settings_ai_feature_unavailable)
                        hasSoftwareFallback && (!hardwareAvailable || allFeatureVariantsFailed) ->
                            getString(R.string.ai_software_fallback_summary)
                        // The execution details, when they are non-null, go on their own line
                        // under the hardware note.
                        !hardwareAvailable -> buildString {
                            append(getString(R.string.ai_hardware_unsupported_summary))
                            featureExecutionResult.details?.let { append("\n$it") }
                        }
                        else -> ""
                    }.takeIf(String::isNotEmpty)?.let { "\n\n$it" }.orEmpty(),
            )
        }
    }

    var quotaPreference: QuotaPreference? = null

    /**
     * Only the FREE and UNLIMITED tiers show the preference. Any other tier hides it and returns
     * before a summary is set.
     */
    fun updateQuota(showDetails: Boolean) {
        val progress = quotaPreference ?: return
        val snapshot = TorlelioIntelligence.snapshotStatus()
        val tier = snapshot.tier
        val isCapped = snapshot.isCapped
        val limit = snapshot.limit
        progress.isVisible = tier == QuotaTier.FREE || tier == QuotaTier.UNLIMITED
        if (!progress.isVisible) {
            return
        }
        // UNLIMITED is checked first. Then, without details or when capped, the "unavailable" text
        // is shown. FREE with a limit shows used/limit plus an optional reset line. Any remaining
        // case falls back to the "unlimited" text.
        val summary =
            when {
                tier == QuotaTier.UNLIMITED -> getString(R.string.settings_torlelio_intelligence_quota_unlimited)
                !showDetails || isCapped -> getString(R.string.settings_torlelio_intelligence_quota_unavailable)
                tier == QuotaTier.FREE && limit != null ->
                    getString(
                        R.string.settings_torlelio_intelligence_quota_sum,
                        snapshot.used.toString(),
                        limit.toString()
                    ) +
                        snapshot.resetAt
                            ?.let {
                                "\n" +
                                    getString(
                                        R.string.settings_torlelio_intelligence_quota_reset,
                                        DateUtils.formatDateTime(requireContext(), it, 65553)
                                    ).replace(' ', '\u00a0')
                            }.orEmpty()
                else -> getString(R.string.settings_torlelio_intelligence_quota_unlimited)
            }
        progress.setSummary(summary)
        // The progress shows the fraction remaining; for example, usedFraction 0.25 gives 0.75. It
        // is null in exactly the cases where the used/limit summary is not shown.
        val quotaProgress =
            if (showDetails && !isCapped && tier == QuotaTier.FREE && limit != null) {
                1f - snapshot.usedFraction()
            } else {
                null
            }
        // notifyChanged runs only when the nullable Float actually changes, so an unchanged value
        // does not trigger a rebind.
        if (progress.progress != quotaProgress) {
            progress.progress = quotaProgress
            progress.notifyChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        SessionRepository.getInstance()
        // The quota is refreshed on every resume, and details are shown only to signed-in users.
        val showDetails = SessionSource.isSignedIn()
        updateQuota(showDetails)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The coroutine is tied to the view lifecycle and is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycle.coroutineScope.launch(block = EqualizerCoroutine(this, null, 1))
    }

    override fun onCreatePreferences(
        rootKey: String?,
        savedInstanceState: Bundle?,
    ) {
        // Set before inflating, so both the XML preferences and the switches added later store
        // their values through Defaults.
        preferenceManager.preferenceDataStore = Defaults
        setPreferencesFromResource(R.xml.activity_preferences_ai, rootKey)
        val models = loadModels()
        // No category is added when there are no models, so updateAiPreferences finds no switches.
        if (models.isNotEmpty()) {
            val modelOptions = PreferenceCategory(requireContext())
            modelOptions.key = "intelligence_models"
            modelOptions.setTitle(R.string.settings_ai_models)
            preferenceManager.preferenceScreen.addPreference(modelOptions)
            models.forEach { entry ->
                val modSwitch =
                    RenderableSwitchPreference(
                        requireContext()
                    )
                modSwitch.key = entry.preferenceKey
                modSwitch.setTitle(entry.getTitle(requireContext()))
                modSwitch.setSummary(entry.getDescription(requireContext()))
                // The default of true matches the fallback used in Defaults.readBoolean(key, true)
                // in updateAiPreferences.
                modSwitch.setDefaultValue(true)
                modSwitch.layoutResource = R.layout.preference_item_view // Item View
                modSwitch.widgetLayoutResource = R.layout.preference_item_switch // Item Switch View
                modelOptions.addPreference(modSwitch)
            }
        }
    }

    companion object {
        /**
         * Matched against each model's featureId, not its preferenceKey.
         */
        private val softwareFallbackKeys =
            setOf("torlelio_os_scheduler", "torlelio_ad_advisor", "quick_search", "soundwave_frequency_upscaler")
    }
}
