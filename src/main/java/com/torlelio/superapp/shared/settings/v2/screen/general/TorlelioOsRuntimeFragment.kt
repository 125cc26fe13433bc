/*
 * Builds a read-only runtime status screen entirely in code. onCreatePreferences creates five
 * categories of non-persistent, copyable rows and gives the version and generation rows fixed
 * summaries. Once the view exists, a coroutine tied to the view lifecycle reads
 * TorlelioOs.runtimeState() each time the view reaches STARTED and writes its fields into the row
 * summaries by key. The companion key constants link the two phases: a key used when filling must
 * match one registered by addSection. If it does not, findPreference returns null and that row is
 * silently left without a summary.
 */
package com.torlelio.superapp.shared.settings.v2.screen.general

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.quanoro.tvsearch.R
import com.torlelio.os.TorlelioOs
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import kotlinx.coroutines.launch
import unnamed.AppHolder
import kotlin.Pair as InsetsListener
import unnamed.PressureLevel
import unnamed.Versions

class TorlelioOsRuntimeFragment : BaseSettingsPreferenceFragment() {
    /**
     * Row keys here are looked up again by findPreference when summaries are filled. Renaming a
     * key in one place only leaves that row blank rather than failing.
     */
    companion object {
        private const val CATEGORY_OVERVIEW = "overview"
        private const val CATEGORY_BACKGROUND = "background"
        private const val CATEGORY_RESOURCES = "resources"
        private const val CATEGORY_ABOUT = "about"
        private const val CATEGORY_ACTIVITY = "activity"

        private const val KEY_STATUS = "status"
        private const val KEY_STARTUP = "startup"
        private const val KEY_MODE = "mode"
        private const val KEY_LOAD = "load"
        private const val KEY_HEALTH = "health"
        private const val KEY_UPDATED = "updated"

        private const val KEY_WORK = "work"
        private const val KEY_NEXT_CHECK = "next_check"
        private const val KEY_SMART = "smart"
        private const val KEY_ADVICE = "advice"
        private const val KEY_SUPPORT = "support"
        private const val KEY_WARNINGS = "warnings"

        private const val KEY_MEMORY = "memory"
        private const val KEY_TEMPERATURE = "temperature"
        private const val KEY_STORAGE = "storage"

        private const val KEY_VERSION = "version"
        private const val KEY_GENERATION = "generation"
        private const val KEY_RECENT = "recent"
    }

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?,
    ) {
        // Starts from a fresh empty screen. addSection appends to preferenceScreen, so this must
        // run before the first addSection call.
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())

        addSection(
            R.string.runtime_overview,
            CATEGORY_OVERVIEW,
            listOf(
                InsetsListener(KEY_STATUS, R.string.runtime_status),
                InsetsListener(KEY_STARTUP, R.string.runtime_startup),
                InsetsListener(KEY_MODE, R.string.runtime_mode),
                InsetsListener(KEY_LOAD, R.string.runtime_device),
                InsetsListener(KEY_HEALTH, R.string.runtime_health),
                InsetsListener(KEY_UPDATED, R.string.runtime_updated),
            ),
        )

        addSection(
            R.string.runtime_background,
            CATEGORY_BACKGROUND,
            listOf(
                InsetsListener(KEY_WORK, R.string.runtime_background),
                InsetsListener(KEY_NEXT_CHECK, R.string.runtime_next_check),
                InsetsListener(KEY_SMART, R.string.runtime_smart_method),
                InsetsListener(KEY_ADVICE, R.string.runtime_ai_latest),
                InsetsListener(KEY_SUPPORT, R.string.runtime_support),
                InsetsListener(KEY_WARNINGS, R.string.runtime_warnings),
            ),
        )

        addSection(
            R.string.runtime_resources,
            CATEGORY_RESOURCES,
            listOf(
                InsetsListener(KEY_MEMORY, R.string.runtime_memory),
                InsetsListener(KEY_TEMPERATURE, R.string.runtime_temperature),
                InsetsListener(KEY_STORAGE, R.string.runtime_storage),
            ),
        )

        addSection(
            R.string.runtime_name,
            CATEGORY_ABOUT,
            listOf(
                InsetsListener(KEY_VERSION, R.string.intelligence_version),
                InsetsListener(KEY_GENERATION, R.string.runtime_generation),
            ),
        )

        addSection(
            R.string.runtime_recent,
            CATEGORY_ACTIVITY,
            listOf(
                InsetsListener(KEY_RECENT, R.string.runtime_recent),
            ),
        )

        val buildInfo = AppHolder.buildInfo
        // Aborts screen creation with IllegalStateException when build info has not been set.
        if (buildInfo == null) {
            error("Application build info is not initialized yet.")
        }

        // The version row and the generation row both come from this one parsed value, so the two
        // always agree.
        val version = Versions.parse("12.30.0")
        findPreference<Preference>(KEY_VERSION)?.setSummary(version.displayText())

        // As an expression with no else branch, this when must cover every OsGeneration value.
        // Adding a value breaks compilation until it is mapped to a string here.
        findPreference<Preference>(KEY_GENERATION)?.setSummary(
            when (version.generation) {
                com.torlelio.os.api.model.OsGeneration.MODERN -> R.string.runtime_generation_modern
                com.torlelio.os.api.model.OsGeneration.COMPAT -> R.string.runtime_generation_compat
                com.torlelio.os.api.model.OsGeneration.LEGACY -> R.string.runtime_generation_legacy
            },
        )
    }

    /**
     * Appends a titled category and then one row per entry, in list order. Each pair supplies the
     * row key and its title resource. The category is attached to the screen before rows are added
     * to it, which is the order androidx.preference needs for children to join the hierarchy.
     */
    fun addSection(
        title: Int,
        key: String,
        entries: List<InsetsListener<String, Int>>,
    ) {
        val category =
            PreferenceCategory(requireContext()).apply {
                this.key = key
                this.isSingleLineTitle = false
                this.isIconSpaceReserved = false
                setTitle(title)
            }
        preferenceScreen.addPreference(category)

        entries.forEach { (entryKey, entryTitle) ->
            Preference(requireContext()).apply {
                this.key = entryKey
                setTitle(entryTitle)
                // Nothing is written to SharedPreferences. Summaries live only in memory and are
                // refilled by the collector in onViewCreated.
                isPersistent = false
                isSelectable = true
                // Together with isSelectable, this lets a long press copy the row's summary text.
                isCopyingEnabled = true
                this.isSingleLineTitle = false
                this.isIconSpaceReserved = false
                layoutResource = R.layout.v2_preference_item_view
            }.also(category::addPreference)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? SettingsActivity)?.openSettingsDetail("Example OS")

        // repeatOnLifecycle runs the block each time the view enters STARTED and cancels it when
        // the view drops below that. Each visible period reads the state once, so rows refresh on
        // every return to the screen rather than by polling.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val state = TorlelioOs.runtimeState()
                findPreference<Preference>(KEY_STATUS)?.setSummary(state.status.name)
                findPreference<Preference>(KEY_STARTUP)?.setSummary(state.startupMode.name)
                findPreference<Preference>(KEY_MODE)?.setSummary(state.power.mode.name)
                findPreference<Preference>(KEY_LOAD)?.setSummary("${state.device.deviceClass} / ${state.device.chipset}")
                findPreference<Preference>(KEY_HEALTH)?.setSummary(state.health.status.name)
                findPreference<Preference>(KEY_UPDATED)?.setSummary(formatLastUpdated(state.lastUpdated))

                findPreference<Preference>(KEY_WORK)?.setSummary(
                    state.power.backgroundEnabled.yesNo(),
                )
                findPreference<Preference>(KEY_NEXT_CHECK)?.setSummary(
                    formatNextCheck(state.power.backgroundNextRun),
                )
                findPreference<Preference>(KEY_SMART)?.setSummary(
                    getString(state.power.backgroundMethod.titleRes()),
                )
                findPreference<Preference>(KEY_ADVICE)?.setSummary(
                    state.power.aiRecommendation.ifBlank {
                        getString(R.string.runtime_advice_empty)
                    },
                )
                findPreference<Preference>(KEY_SUPPORT)?.setSummary(
                    state.power.supportStatus.ifBlank { state.status.name },
                )
                findPreference<Preference>(KEY_WARNINGS)?.setSummary(
                    if (state.power.pressureLevel == PressureLevel.CONTROLLED) {
                        getString(R.string.runtime_warnings_none)
                    } else {
                        state.power.pressureLevel.name
                    },
                )

                // Memory, temperature and storage all go through the same level-to-string mapping
                // in setPressureSummary.
                setPressureSummary(KEY_MEMORY, state.device.memorySummary())
                setPressureSummary(KEY_TEMPERATURE, state.device.temperatureLevel)
                setPressureSummary(KEY_STORAGE, state.device.storageLevel)
            }
        }
    }

    /**
     * Maps true and false to localized yes and no strings for the background row.
     */
    private fun Boolean.yesNo(): String = getString(if (this) R.string.runtime_yes else R.string.runtime_no)

    /**
     * Formats relative to the current time with seconds as the finest unit, so a time 90 seconds
     * ago reads as one minute ago. Future times read as "in …", which is why formatNextCheck can
     * reuse this.
     */
    private fun formatLastUpdated(time: Long): String =
        DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString()

    /**
     * A null next run means nothing is scheduled and shows the not-scheduled string instead of a
     * time.
     */
    private fun formatNextCheck(time: Long?): String =
        if (time == null) getString(R.string.runtime_not_scheduled) else formatLastUpdated(time)

    /**
     * UNKNOWN and CONTROLLED share the normal string, unlike the warnings row, where UNKNOWN shows
     * its name. The when has no else branch, so a new PressureLevel must be mapped here before the
     * code compiles.
     */
    fun setPressureSummary(
        key: String,
        pressureLevel: PressureLevel,
    ) {
        val summaryRes =
            when (pressureLevel) {
                PressureLevel.UNKNOWN -> R.string.runtime_pressure_normal
                PressureLevel.CONTROLLED -> R.string.runtime_pressure_normal
                PressureLevel.MEDIUM -> R.string.runtime_pressure_medium
                PressureLevel.HIGH -> R.string.runtime_pressure_high
                PressureLevel.CRITICAL -> R.string.runtime_pressure_critical
            }
        findPreference<Preference>(key)?.setSummary(summaryRes)
    }
}
