/*
 * Uses the same frame as the other settings pages, passing 3 to the shared app bar listener, and
 * places EnergySaveConstants in fragment_settings. That fragment loads the energy preferences XML
 * and attaches one change listener to the HW_ACCELERATE entry, so only changes to that key reach
 * EnergySaveRestartListener.
 */
package com.quanoro.application.activity

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.browser.ui.EnergySaveRestartListener
import app.browser.ui.StatusBarOffsetListener
import app.settings.BaseActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.quanoro.tvsearch.R

/** Energy settings: hardware rendering; a change restarts the browser so it takes effect. */
class EnergySaveActivity : BaseActivity() {

    companion object {
        @JvmField val DEFAULT_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preference_screen_lite)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.classic_settings_energy)
        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        appBarLayout.addOnOffsetChangedListener(StatusBarOffsetListener(this, appBarLayout, toolbar, 3))
        supportFragmentManager.beginTransaction().replace(R.id.fragment_settings, EnergySaveConstants()).commit()
    }

    class EnergySaveConstants : PreferenceFragmentCompat() {

        companion object {
            @JvmField val DEFAULT_FLAGS = 0
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // The XML must be loaded before findPreference, which looks only in the current
            // preference hierarchy.
            setPreferencesFromResource(R.xml.classic_energy_preferences, rootKey)
            // When the XML has no HW_ACCELERATE key, findPreference gives null and ?. skips the
            // assignment without error. The listener's boolean result decides whether the new
            // value is stored.
            findPreference<Preference>("HW_ACCELERATE")?.onPreferenceChangeListener = EnergySaveRestartListener(this, 0)
        }
    }
}
