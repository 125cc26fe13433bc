/*
 * Shows the general settings screen. The activity sets the layout, toolbar and app bar listener,
 * then swaps GeneralSettingsFragment into the settings container. The fragment inflates its
 * preferences from XML and looks them up by key. It shows or hides them based on TV mode, SDK
 * level and device manufacturer, and attaches listeners that differ only by an integer code. Keys
 * missing from the XML give null, and the safe calls skip them.
 */
package com.quanoro.application.activity

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.ListPreference
import androidx.preference.SwitchPreferenceCompat
import com.quanoro.tvsearch.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.settings.BaseActivity
import handlers.PreferenceChangeHandler
import app.browser.ui.GeneralSettingsPreferenceListener
import app.browser.ui.StatusBarOffsetListener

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
        appBarLayout.addOnOffsetChangedListener(
            StatusBarOffsetListener(this, appBarLayout, toolbar, 4)
        )

        val fm: FragmentManager = getSupportFragmentManager()
        val ft = fm.beginTransaction()
        // No check is made on the saved state, so on recreation a new fragment instance replaces
        // the one the fragment manager restored.
        ft.replace(R.id.fragment_settings, GeneralSettingsFragment())
        // commit is asynchronous; the fragment attaches after onCreate returns.
        ft.commit()
    }

    class GeneralSettingsFragment : PreferenceFragmentCompat() {

        companion object {
            @JvmField
            val DEFAULT_FLAGS: Int = 0
        }

        /**
         * The key argument lets this fragment root itself at a nested preference screen of the
         * XML.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, key: String?) {
            setPreferencesFromResource(R.xml.activity_general_preferences, key)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // The superclass onCreate calls onCreatePreferences, so the preferences below exist by
            // the time findPreference runs.
            super.onCreate(savedInstanceState)

            // A key that exists but holds another preference type makes this cast throw
            // ClassCastException; null passes through.
            val appTheme = findPreference<Preference>("app_theme") as ListPreference?
            val appLanguageT = findPreference<Preference>("app_language_t")
            val appLanguage = findPreference<Preference>("app_language") as ListPreference?
            val notifications = findPreference<Preference>("notifications")
            val otherSettings = findPreference<Preference>("other_settings")
            val vendorSpecific = findPreference<Preference>("xiaomi_background_perm")
            val shakeReport = findPreference<Preference>("shake_report") as SwitchPreferenceCompat?

            appTheme?.setVisible(true)
            appTheme?.onPreferenceChangeListener = GeneralSettingsPreferenceListener(this, 0)

            val uiModeManager = requireContext().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

            // Exactly one of the two language preferences ends up visible in every branch. On TV
            // and on SDK below 33 it is app_language; on non-TV SDK 33 and above it is
            // app_language_t. The shake report switch is hidden only on TV.
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                appLanguageT?.setVisible(false)
                appLanguage?.setVisible(true)
                shakeReport?.setVisible(false)
            } else {
                if (Build.VERSION.SDK_INT >= 33) {
                    appLanguageT?.setVisible(true)
                    appLanguage?.setVisible(false)
                } else {
                    appLanguageT?.setVisible(false)
                    appLanguage?.setVisible(true)
                }
                shakeReport?.setVisible(true)
            }

            // Both language listeners are attached whether or not their preference is visible.
            appLanguageT?.onPreferenceClickListener =
                GeneralSettingsPreferenceListener(this, 1)
            appLanguage?.onPreferenceChangeListener = PreferenceChangeHandler(1)

            // The UI mode is read again here. The notifications click listener is attached only
            // outside TV mode.
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                notifications?.setVisible(false)
            } else {
                notifications?.setVisible(true)
                notifications?.onPreferenceClickListener = (
                        GeneralSettingsPreferenceListener(this, 2)
                        )
            }

            otherSettings?.onPreferenceClickListener = (
                    GeneralSettingsPreferenceListener(this, 3)
                    )

            // Vendor specific settings.
            vendorSpecific?.setVisible(Build.MANUFACTURER.equals("Xiaomi"))
            // Visibility above needs an exact, case-sensitive match of Build.MANUFACTURER. The
            // click listener with code 4 is attached even when the preference is hidden.
            vendorSpecific?.onPreferenceClickListener =
                GeneralSettingsPreferenceListener(this, 4)

            // The switch gets a click listener rather than a change listener, so it fires on taps,
            // not on value changes.
            shakeReport?.onPreferenceClickListener = (
                    GeneralSettingsPreferenceListener(this, 5)
                    )
        }
    } // End Fragment class: GeneralSettingsFragment
} // End class: GeneralSettingsActivity
