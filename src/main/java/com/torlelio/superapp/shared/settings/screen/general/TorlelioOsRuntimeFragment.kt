/*
 * Builds a runtime status screen entirely in code, as five titled categories of rows with no
 * summaries. The rows are looked up later by the string keys in the companion object. Only the
 * version and generation rows are filled while the screen is built. Once the view exists, a
 * coroutine tied to the view lifecycle passes the fragment to RuntimeStateLoader.observe. In the
 * AndroidX preference fragment lifecycle onCreatePreferences runs before onViewCreated, so every
 * keyed row exists by then, and setPressureSummary can find rows by key.
 */
package com.torlelio.superapp.shared.settings.screen.general

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.screen.SettingsActivity
import kotlinx.coroutines.launch
import unnamed.AppHolder
import unnamed.PressureLevel
import unnamed.RuntimeStateLoader
import unnamed.SourceGeneration
import unnamed.VersionParser

class TorlelioOsRuntimeFragment : BaseSettingsPreferenceFragment() {

    /**
     * Keys are shared by categories and rows, and findPreference looks rows up by key, so each
     * value here must stay distinct.
     */
    companion object {
        private const val STATE_OVERVIEW = "overview"
        private const val STATE_BACKGROUND = "background"
        private const val STATE_RESOURCES = "resources"
        private const val STATE_ACTIVITY = "activity"
        private const val STATE_ABOUT = "about"
        private const val STATE_VERSION = "version"
        private const val STATE_GENERATION = "generation"

        private const val STATE_STATUS = "status"
        private const val STATE_STARTUP = "startup"
        private const val STATE_MODE = "mode"
        private const val STATE_LOAD = "load"
        private const val STATE_HEALTH = "health"
        private const val STATE_UPDATED = "updated"

        private const val STATE_WORK = "work"
        private const val STATE_NEXT_CHECK = "next_check"
        private const val STATE_SMART_METHOD = "smart"
        private const val STATE_AI_LATEST = "advice"
        private const val STATE_SUPPORT = "support"
        private const val STATE_WARNINGS = "warnings"

        private const val STATE_MEMORY = "memory"
        private const val STATE_TEMPERATURE = "temperature"
        private const val STATE_STORAGE = "storage"

        private const val STATE_RECENT = "recent"

        /**
         * LOW and NORMAL share the same text. If the key has no row, the safe call makes this a
         * no-op.
         */
        fun setPressureSummary(
            fragment: TorlelioOsRuntimeFragment,
            key: String,
            level: PressureLevel
        ) {
            // Because this when is used as a value it must cover every PressureLevel, so a new
            // level will not compile until it is mapped here.
            val summary = when (level) {
                PressureLevel.LOW, PressureLevel.NORMAL -> R.string.runtime_pressure_normal
                PressureLevel.MEDIUM -> R.string.runtime_pressure_medium
                PressureLevel.HIGH -> R.string.runtime_pressure_high
                PressureLevel.CRITICAL -> R.string.runtime_pressure_critical
            }
            fragment.findPreference<Preference>(key)?.setSummary(summary)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.showSearchResultOnPhone("Torlelio OS")
        // The scope is cancelled when the view is destroyed, so observation stops with the view
        // rather than with the fragment.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            RuntimeStateLoader.observe(this@TorlelioOsRuntimeFragment)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // No XML is inflated; a fresh empty screen is created and filled by the calls below, so
        // the order of these calls is the on-screen order of the categories.
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())

        addPreferenceCategory(R.string.runtime_overview, STATE_OVERVIEW, listOf(
            STATE_STATUS to R.string.runtime_status,
            STATE_STARTUP to R.string.runtime_startup,
            STATE_MODE to R.string.runtime_mode,
            STATE_LOAD to R.string.runtime_device,
            STATE_HEALTH to R.string.runtime_health,
            STATE_UPDATED to R.string.runtime_updated
        ))
        // The first row here reuses the category's own title string.
        addPreferenceCategory(R.string.runtime_background, STATE_BACKGROUND, listOf(
            STATE_WORK to R.string.runtime_background,
            STATE_NEXT_CHECK to R.string.runtime_next_check,
            STATE_SMART_METHOD to R.string.runtime_smart_method,
            STATE_AI_LATEST to R.string.runtime_ai_latest,
            STATE_SUPPORT to R.string.runtime_support,
            STATE_WARNINGS to R.string.runtime_warnings
        ))
        addPreferenceCategory(R.string.runtime_resources, STATE_RESOURCES, listOf(
            STATE_MEMORY to R.string.runtime_memory,
            STATE_TEMPERATURE to R.string.runtime_temperature,
            STATE_STORAGE to R.string.runtime_storage
        ))
        addPreferenceCategory(R.string.runtime_name, STATE_ABOUT, listOf(
            STATE_VERSION to R.string.intelligence_version,
            STATE_GENERATION to R.string.runtime_generation
        ))
        // This category's key is STATE_ACTIVITY, while its title and its single row both use
        // runtime_recent.
        addPreferenceCategory(R.string.runtime_recent, STATE_ACTIVITY, listOf(
            STATE_RECENT to R.string.runtime_recent
        ))

        checkNotNull(AppHolder.buildInfo) { "Application build info is not initialized yet." }
        // The version summary and the generation below are derived from the literal passed here,
        // not from AppHolder.buildInfo.
        val info = VersionParser.parse("12.30.0")
        findPreference<Preference>(STATE_VERSION)?.summary = info.displayName()
        findPreference<Preference>(STATE_GENERATION)?.setSummary(
            when (info.generation) {
                SourceGeneration.FAMILY_12 -> R.string.runtime_generation_modern
                SourceGeneration.FAMILY_11 -> R.string.runtime_generation_legacy
                SourceGeneration.COMPAT -> R.string.runtime_generation_compat
            }
        )
    }

    /**
     * Adds the category to the screen before creating its rows, so each row joins a group that is
     * already part of the screen's hierarchy. Item pairs are key to title resource, added in list
     * order.
     */
    fun addPreferenceCategory(titleRes: Int, key: String, items: List<Pair<String, Int>>) {
        val category = PreferenceCategory(requireContext())
        category.key = key
        category.E()
        category.A(false)
        category.setTitle(titleRes)
        preferenceScreen.addPreference(category)
        for ((itemKey, itemTitle) in items) {
            val preference = Preference(requireContext())
            preference.key = itemKey
            preference.setTitle(itemTitle)
            preference.Q = false
            preference.x(true)
            preference.D(true)
            preference.E()
            preference.A(false)
            // Every runtime row shares this one custom item layout.
            preference.layoutResource = R.layout.preference_item_view
            category.addPreference(preference)
        }
    }

}
