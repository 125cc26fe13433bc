/*
 * Hosts the browser's preferences. The activity sets up the toolbar and the app bar listener, then
 * places SettingsFragment into the fragment_settings container. The fragment fills itself from the
 * classic_app_preferences XML, and the preference library stores each changed value in the default
 * shared preferences.
 */
package com.quanoro.application.activity

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import app.browser.ui.StatusBarOffsetListener
import app.settings.BaseActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.quanoro.tvsearch.R

/** Browser settings: search engine, user agent, content blocking, cookies and navigation. */
class AppSettingsActivity : BaseActivity() {

    companion object {
        @JvmField val DEFAULT_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preference_screen_lite)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.classic_settings_app)
        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        appBarLayout.addOnOffsetChangedListener(StatusBarOffsetListener(this, appBarLayout, toolbar, 1))
        // onCreate runs again after recreation, so replace then swaps the restored fragment for a
        // new one. The preferences still show their stored values.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_settings, SettingsFragment()).commit()
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        companion object {
            @JvmField val DEFAULT_FLAGS = 0
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // A null rootKey loads the whole XML; a key would show only that nested screen.
            setPreferencesFromResource(R.xml.classic_app_preferences, rootKey)
        }
    }
}
