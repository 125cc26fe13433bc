package com.quanoro.application.activity

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.t0
import androidx.preference.ListPreference
import androidx.preference.SwitchPreferenceCompat
import com.quanoro.tvsearch.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.settings.BaseActivity
import fragments.BasePreferenceFragment
import handlers.PreferenceChangeHandler
import app.browser.ui.GeneralSettingsPreferenceListener
import app.browser.ui.StatusBarOffsetListener

/**
 * Hosts GeneralSettingsFragment in R.id.fragment_settings, under a toolbar titled with
 * settings_general.
 */
class GeneralSettingsActivity : BaseActivity() {

    companion object {
        @JvmField
        val DEFAULT_FLAGS: Int = 0
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        setContentView(R.layout.preference_screen_lite)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.settings_general)

        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        appBarLayout.a(
            StatusBarOffsetListener(this, appBarLayout, toolbar, 4)
        )

        val fm: t0 = getSupportFragmentManager()
        val ft = androidx.fragment.app.a_2(fm)
        ft.g(R.id.fragment_settings, GeneralSettingsFragment())
        ft.d(false)
    }

    class GeneralSettingsFragment : BasePreferenceFragment() {

        companion object {
            @JvmField
            val DEFAULT_FLAGS: Int = 0
        }

        override fun onCreatePreferences(key: String?) {
            setPreferencesFromResource(key, R.xml.activity_general_preferences)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // These keys must match those in activity_general_preferences. Any key that is absent
            // yields null, so every use below is null-safe.
            val appTheme = findPreference("app_theme") as ListPreference?
            val appLanguageT = findPreference("app_language_t")
            val appLanguage = findPreference("app_language") as ListPreference?
            val notifications = findPreference("notifications")
            val otherSettings = findPreference("other_settings")
            // Manufacturer matching is exact and case-sensitive, so only the string "Xiaomi"
            // passes true for this preference.
            val vendorSpecific = findPreference("xiaomi_background_perm")
            val shakeReport = findPreference("shake_report") as SwitchPreferenceCompat?

            appTheme?.x(true)
            // Each preference gets its own listener index from 0 to 5; reusing an index would give
            // two preferences the same handler.
            appTheme?.p = GeneralSettingsPreferenceListener(this, 0)

            val uiModeManager = requireContext().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

            // On television, app_language gets true while app_language_t and shake_report get
            // false.
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                appLanguageT?.x(false)
                appLanguage?.x(true)
                shakeReport?.x(false)
            } else {
                // API 33 is where Android added per-app language settings. From that level
                // app_language_t gets true; below it, app_language does.
                if (Build.VERSION.SDK_INT >= 33) {
                    appLanguageT?.x(true)
                    appLanguage?.x(false)
                } else {
                    appLanguageT?.x(false)
                    appLanguage?.x(true)
                }
                shakeReport?.x(true)
            }

            // Both language listeners are attached whichever entry got true.
            appLanguageT?.q =
                GeneralSettingsPreferenceListener(this, 1)
            appLanguage?.p = PreferenceChangeHandler(1)

            // Off television, notifications also receives its listener; on television it gets
            // none.
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                notifications?.x(false)
            } else {
                notifications?.x(true)
                notifications?.q = (
                        GeneralSettingsPreferenceListener(this, 2)
                        )
            }

            otherSettings?.q = (
                    GeneralSettingsPreferenceListener(this, 3)
                    )

            // Vendor specific settings.
            vendorSpecific?.x(Build.MANUFACTURER.equals("Xiaomi"))
            vendorSpecific?.q =
                GeneralSettingsPreferenceListener(this, 4)

            shakeReport?.q = (
                    GeneralSettingsPreferenceListener(this, 5)
                    )
        }
    } // End Fragment class: GeneralSettingsFragment
} // End class: GeneralSettingsActivity
