/*
 * Builds and refreshes media-center preferences inside one category. They cover playback and
 * subtitle options kept in the SharedPreferences from AppPreferences, plus actions for rescanning,
 * the cache and format info. onCreatePreferences creates the screen and the category, then
 * buildMediaCenterSettings turns a list of SettingItem values into Preference rows keyed by each
 * title's resource entry name. Choices go through showItemsDialog or showLanguageDialog. Each save
 * writes the value, shows a snackbar and calls buildMediaCenterSettings again, so the existing
 * rows get new summaries and listeners and no rows are added twice.
 */
package com.torlelio.superapp.product.gallery.v2.tv

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroup
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.dialog.DialogFactory
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import java.util.Locale
import unnamed.AppPreferences
import unnamed.BarStyler
import unnamed.SettingItem
import unnamed.ViewFinder
import com.google.android.material.snackbar.Snackbar as k38

class MediaCenterSettingsFragment : BaseSettingsPreferenceFragment() {
    /**
     * Shows a list dialog and passes the tapped position, counted from 0, to onSelected; the
     * Cancel button has no listener, so it closes the dialog without calling onSelected.
     */
    fun showItemsDialog(
        @StringRes titleRes: Int,
        items: Array<String>,
        onSelected: (Int) -> Unit,
    ) {
        DialogFactory
            .alert(requireActivity())
            .setTitle(titleRes)
            .setItems(items) { _, which -> onSelected(which) }
            .setNegativeButton(R.string.media_cancel, null)
            .show()
    }

    /**
     * Lists each code in SUPPORTED_LANGUAGES by its display name in the device locale, then one
     * extra entry for offLabelRes; with twelve codes, positions 0 to 11 give a code and position
     * 12 gives the empty string, which getLanguageLabel later shows as the off label again.
     */
    fun showLanguageDialog(
        @StringRes titleRes: Int,
        @StringRes offLabelRes: Int,
        onSelected: (String) -> Unit,
    ) {
        val offLabel = listOf(getString(offLabelRes))
        SUPPORTED_LANGUAGES
            .map { code -> getLanguageLabel(offLabelRes, code) }
            .plus(offLabel)
            .toTypedArray()
            .let { labels ->
                showItemsDialog(titleRes, labels) { which ->
                    // The trailing entry is the "off" label, which maps to an empty language code
                    onSelected(SUPPORTED_LANGUAGES.getOrElse(which) { "" })
                }
            }
    }

    fun buildMediaCenterSettings() {
        // Reads the stored subtitle scale with 1.0 as the default, so a fresh install shows the
        // normal size.
        val scale =
            (AppPreferences.getInstance().store.preferences as SharedPreferences)
                .getFloat("subtitle_scale", 1.0f)
        // Sorts the scale into a label: 0.85 gives small, 1.0 normal, 1.2 large, and 1.5 or more
        // extra large; the bounds are half-open, so exactly 0.9 already counts as normal.
        val sizeLabelRes =
            when {
                scale < 0.9f -> R.string.media_center_size_small
                scale < 1.1f -> R.string.media_center_size_normal
                scale < 1.4f -> R.string.media_center_size_large
                else -> R.string.media_center_size_extra_large
            }
        val settings =
            listOf(
                SettingItem(
                    R.string.media_center_setting_subtitle_size,
                    getString(sizeLabelRes),
                ) {
                    // The tapped position indexes both the options array and the values array, so
                    // the two arrays must list their entries in the same order and have the same
                    // length; the chosen value string must parse as a float or toFloat throws.
                    showItemsDialog(
                        titleRes = R.string.media_center_setting_subtitle_size,
                        items = resources.getStringArray(R.array.media_center_subtitle_size_options),
                    ) { which ->
                        val newScale =
                            resources
                                .getStringArray(R.array.media_center_subtitle_size_values)[which]
                                .toFloat()
                        (AppPreferences.getInstance().store.preferences as SharedPreferences)
                            .edit()
                            .putFloat("subtitle_scale", newScale)
                            .apply()
                        showSnackbar(R.string.media_center_settings_saved)
                        // Rebuilding after the save refreshes every summary from the stored
                        // values; rows are found again by key, so no duplicates appear.
                        buildMediaCenterSettings()
                    }
                },
                SettingItem(
                    R.string.media_center_setting_subtitle_language,
                    getLanguageLabel(
                        R.string.media_center_language_off,
                        (AppPreferences.getInstance().store.preferences as SharedPreferences)
                            .getString("subtitle_language", "") ?: "",
                    ),
                ) {
                    // Stores the code returned by the dialog, where the empty string means off and
                    // is shown with the off label.
                    showLanguageDialog(
                        titleRes = R.string.media_center_setting_subtitle_language,
                        offLabelRes = R.string.media_center_language_off,
                    ) { language ->
                        (AppPreferences.getInstance().store.preferences as SharedPreferences)
                            .edit()
                            .putString("subtitle_language", language)
                            .apply()
                        showSnackbar(R.string.media_center_settings_saved)
                        buildMediaCenterSettings()
                    }
                },
                SettingItem(
                    R.string.media_center_setting_audio_language,
                    getLanguageLabel(
                        R.string.media_center_language_device,
                        (AppPreferences.getInstance().store.preferences as SharedPreferences)
                            .getString("audio_language", "") ?: "",
                    ),
                ) {
                    // Same flow as the subtitle language, but here the empty string is labelled as
                    // following the device language.
                    showLanguageDialog(
                        titleRes = R.string.media_center_setting_audio_language,
                        offLabelRes = R.string.media_center_language_device,
                    ) { language ->
                        (AppPreferences.getInstance().store.preferences as SharedPreferences)
                            .edit()
                            .putString("audio_language", language)
                            .apply()
                        showSnackbar(R.string.media_center_settings_saved)
                        buildMediaCenterSettings()
                    }
                },
                SettingItem(
                    R.string.media_center_setting_aspect,
                    getString(
                        when (
                            (AppPreferences.getInstance().store.preferences as SharedPreferences)
                                .getInt("resize_mode", 0)
                        ) {
                            // The stored number is the dialog position written below, so the
                            // aspect options array must be ordered fit, fill, zoom for the summary
                            // to match; any other value shows fit.
                            1 -> R.string.media_center_aspect_fill
                            2 -> R.string.media_center_aspect_zoom
                            else -> R.string.media_center_aspect_fit
                        },
                    ),
                ) {
                    showItemsDialog(
                        titleRes = R.string.media_center_setting_aspect,
                        items = resources.getStringArray(R.array.media_center_aspect_ratio_options),
                    ) { which ->
                        (AppPreferences.getInstance().store.preferences as SharedPreferences)
                            .edit()
                            .putInt("resize_mode", which)
                            .apply()
                        showSnackbar(R.string.media_center_settings_saved)
                        buildMediaCenterSettings()
                    }
                },
                SettingItem(
                    R.string.media_center_setting_resume,
                    getString(
                        if ((AppPreferences.getInstance().store.preferences as SharedPreferences)
                                .getBoolean("resume_playback", true)
                        ) {
                            R.string.media_center_on
                        } else {
                            R.string.media_center_off
                        },
                    ),
                ) {
                    // Flips the stored flag using the same default of true as the summary, so the
                    // first tap on a fresh install stores false.
                    val preferences = AppPreferences.getInstance().store.preferences as SharedPreferences
                    preferences
                        .edit()
                        .putBoolean("resume_playback", !preferences.getBoolean("resume_playback", true))
                        .apply()
                    showSnackbar(R.string.media_center_settings_saved)
                    buildMediaCenterSettings()
                },
                SettingItem(
                    R.string.media_center_setting_slideshow,
                    getString(
                        R.string.media_center_seconds,
                        (AppPreferences.getInstance().store.preferences as SharedPreferences)
                            .getInt("slideshow_interval", 5),
                    ),
                ) {
                    // As with subtitle size, the position indexes a parallel values array, whose
                    // entry must parse as a whole number of seconds.
                    showItemsDialog(
                        titleRes = R.string.media_center_setting_slideshow,
                        items = resources.getStringArray(R.array.media_center_slideshow_interval_options),
                    ) { which ->
                        val seconds =
                            resources
                                .getStringArray(R.array.media_center_slideshow_interval_values)[which]
                                .toInt()
                        (AppPreferences.getInstance().store.preferences as SharedPreferences)
                            .edit()
                            .putInt("slideshow_interval", seconds)
                            .apply()
                        showSnackbar(R.string.media_center_settings_saved)
                        buildMediaCenterSettings()
                    }
                },
                SettingItem(
                    R.string.media_center_setting_rescan,
                    getString(R.string.media_center_setting_rescan_summary),
                ) {
                    // Asks MediaIndexService to scan through its ACTION_SCAN action; the snackbar
                    // appears right after the request and does not wait for the scan.
                    requireContext().startService(
                        Intent(
                            requireContext(),
                            MediaIndexService::class.java,
                        ).setAction(MediaIndexService.ACTION_SCAN),
                    )
                    showSnackbar(R.string.media_center_rescanning)
                },
                SettingItem(
                    R.string.media_center_setting_cache,
                    getString(R.string.media_center_setting_cache_summary),
                ) {
                    showSnackbar(R.string.media_center_cache_cleared)
                },
                SettingItem(
                    R.string.media_center_setting_formats,
                    getString(R.string.media_center_setting_formats_summary),
                ) {
                    // Opens MediaCenterSettingsInfoActivity with the info mode extra set to the
                    // formats page.
                    startActivity(
                        Intent(
                            requireContext(),
                            MediaCenterSettingsInfoActivity::class.java,
                        ).putExtra(
                            MediaCenterSettingsInfoActivity.EXTRA_INFO_MODE,
                            MediaCenterSettingsInfoActivity.INFO_FORMATS,
                        ),
                    )
                },
            )
        val categoryPreference: Preference? = findPreference("media_center_preferences")
        // checkNotNull throws if onCreatePreferences has not added the category yet, and the cast
        // requires it to be a PreferenceCategory.
        val category: PreferenceGroup = checkNotNull(categoryPreference) as PreferenceCategory
        // Each row's key is the resource entry name of its title string, so titles must differ
        // between items or two items would share one row.
        settings.forEach { item ->
            val key = resources.getResourceEntryName(item.titleRes)
            // An existing row with this key is reused; a new row is created and added to the
            // category only on the first build.
            val preference: Preference =
                findPreference(key) ?: Preference(requireContext()).apply {
                    this.key = key
                    isIconSpaceReserved = false
                    layoutResource = R.layout.v2_preference_item_view
                    setTitle(item.titleRes)
                    category.addPreference(this)
                }
            preference.summary = item.summary
            preference.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    item.listener()
                    // Returning true marks the click as handled, so the preference does no default
                    // handling of its own.
                    true
                }
        }
    }

    /**
     * Turns a language code into its name in the device language, with the first letter in title
     * case; for example, fr under a French locale gives Français. An empty code gives the string
     * in offLabelRes instead.
     */
    fun getLanguageLabel(
        @StringRes offLabelRes: Int,
        language: String,
    ): String =
        when {
            language.isEmpty() -> {
                getString(offLabelRes)
            }

            else -> {
                Locale
                    .forLanguageTag(language)
                    .getDisplayLanguage(Locale.getDefault())
                    .replaceFirstChar {
                        it.titlecase(
                            Locale.getDefault(),
                        )
                    }
            }
        }

    /**
     * Shows a short snackbar, since -1 is Snackbar's short duration, anchored to whatever
     * ViewFinder.findSuitableParent returns when that is not null and styled by BarStyler before
     * showing; requireView throws if the fragment has no view.
     */
    fun showSnackbar(messageRes: Int) {
        val view = requireView()
        val bar = k38.make(view, messageRes, -1)
        val anchor = ViewFinder.findSuitableParent(view)
        if (anchor != null) {
            bar.setAnchorView(anchor)
        }
        BarStyler.applyTheme(bar)
        bar.show()
    }

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?,
    ) {
        // AppPreferences is initialised before buildMediaCenterSettings reads values through
        // AppPreferences.getInstance().
        AppPreferences.init(requireContext())
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
        preferenceScreen.addPreference(
            PreferenceCategory(requireContext()).apply {
                // This key must match the one buildMediaCenterSettings looks up, or its
                // checkNotNull fails.
                key = "media_center_preferences"
                setTitle(R.string.media_center_tab_settings)
            },
        )
        buildMediaCenterSettings()
    }

    companion object {
        /**
         * Order matters: the position picked in showLanguageDialog indexes this list, and the off
         * entry sits just past its last element.
         */
        private val SUPPORTED_LANGUAGES =
            listOf(
                "en",
                "tr",
                "de",
                "fr",
                "es",
                "it",
                "pt",
                "ru",
                "ar",
                "ja",
                "ko",
                "zh",
            )
    }
}
