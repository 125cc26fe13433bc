/*
 * Runs once to set up a general settings page. It opens the detail title, then binds each row it
 * finds: theme, language, start screen and reset. Found rows are kept in the fragment's fields,
 * and change or click listeners apply the new choice at once. Theme changes go to
 * AppearanceSettings and AppCompatDelegate; the reset row wipes stored values and reinflates the
 * page.
 */
package unnamed

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import com.torlelio.superapp.shared.settings.v2.screen.general.GeneralSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Sets up the General page (and pages built on it): the title, the theme and language lists applied
 * as they change, and the reset row. Rows missing from the page's XML are skipped.
 */
class ScreenSetupTask(
    private val fragment: GeneralSettingsFragment,
    continuation: Continuation<*>?,
    id: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(fragment) {
            (activity as? SettingsActivity)?.openSettingsDetail(getString(titleResId))
            // The theme list starts at the key of the current saved theme mode, so it matches what
            // is in effect.
            findPreference<ListPreference>("theme_mode")?.let { preference ->
                themePreference = preference
                preference.value = AppearanceSettings.current.themeMode.key
                // The chosen key is saved into a copy of the current settings and applied as the
                // default night mode; returning true lets the list keep the new value.
                preference.setOnPreferenceChangeListener { _, value ->
                    val mode = ThemeMode.of(value as String)
                    AppearanceSettings.save(AppearanceSettings.current.copy(themeMode = mode))
                    AppCompatDelegate.setDefaultNightMode(mode.nightMode)
                    true
                }
            }
            // The language list gets no starting value here; a choice is applied as the app
            // locales parsed from its language tags.
            findPreference<ListPreference>("app_language")?.let { preference ->
                languagePreference = preference
                preference.setOnPreferenceChangeListener { _, value ->
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(value as String))
                    true
                }
            }
            findPreference<Preference>("start_screen")?.let { startScreenPreference = it }
            findPreference<Preference>("reset_settings")?.let { preference ->
                resetPreference = preference
                preference.setOnPreferenceClickListener {
                    // Every stored setting goes back to its default; the page shows the defaults.
                    preferenceManager.sharedPreferences?.edit()?.clear()?.apply()
                    SettingsDataStore.clear()
                    // Saved appearance goes back to a default ThemeState.
                    AppearanceSettings.save(ThemeState())
                    // The running night mode is reset to follow the system, as clearing stored
                    // values alone does not change it.
                    AppCompatDelegate.setDefaultNightMode(ThemeMode.SYSTEM.nightMode)
                    // The old screen is dropped and the whole page is inflated again from its
                    // resource, so rows show the cleared values.
                    preferenceScreen = null
                    setPreferencesFromResource(preferenceResId, null)
                    true
                }
            }
        }
    }
}
