/*
 * Shows the main settings screen. The activity sets the layout, toolbar and app bar listener, then
 * shows or hides the plus card from a stored flag and swaps SettingsFragment into the container.
 * The fragment inflates the main preference XML and gives each entry its own
 * SettingsPreferenceListener with a distinct code from 0 to 6. The privacy policy and terms
 * entries get no listener here; they are only hidden or shown by TV mode.
 */
package com.quanoro.application.activity

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.quanoro.tvsearch.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import app.settings.BaseActivity
import app.settings.ClickHandler
import app.browser.ui.SettingsPreferenceListener
import app.browser.ui.StatusBarOffsetListener
import prefs.AppPreferences

class SettingsActivity : BaseActivity() {

    companion object {
        @JvmField
        val DEFAULT_FLAGS: Int = 0

    }

    @JvmField
    var plus_card: MaterialCardView? = null

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        setContentView(R.layout.preference_screen)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.menu_settings)

        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        appBarLayout.addOnOffsetChangedListener(
            StatusBarOffsetListener(
                this,
                appBarLayout,
                toolbar,
                7
            )
        )

        plus_card = findViewById(R.id.plus_card_btn)
        // The default is false, so the card stays visible when the flag was never stored.
        if (AppPreferences.getBoolean("PLUS_VERSION", false)) {
            plus_card?.visibility = View.GONE
        } else {
            plus_card?.visibility = View.VISIBLE
        }
        // The click listener is attached even when the card is GONE.
        plus_card?.setOnClickListener(ClickHandler(4, this))

        val fm: FragmentManager = getSupportFragmentManager()
        val ft = fm.beginTransaction()
        // As in onCreate of the general screen, a new fragment replaces any restored one on every
        // creation.
        ft.replace(R.id.fragment_settings, SettingsFragment())
        ft.commit()
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        companion object {
            @JvmField
            val DEFAULT_FLAGS: Int = 0
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, key: String?) {
            setPreferencesFromResource(R.xml.activity_preferences_main, key)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // onCreatePreferences has already run inside the superclass call, so the lookups below
            // find inflated preferences.
            super.onCreate(savedInstanceState)

            val gen_settings = findPreference<Preference>("general_settings")
            val app_settings = findPreference<Preference>("app_settings")
            val energy_settings = findPreference<Preference>("energy_settings")
            val send_data = findPreference<Preference>("send_data")
            val restore_settings = findPreference<Preference>("restore_settings")
            val about_app = findPreference<Preference>("about_app")
            val licence_app = findPreference<Preference>("licence_app")
            val privacy_policy = findPreference<Preference>("privacy_policy")
            val terms_of_use = findPreference<Preference>("terms_of_use")

            // Each entry gets a separate listener instance, and the integer code is all that tells
            // them apart.
            val systemlistener =
                SettingsPreferenceListener(this, 0)
            gen_settings?.onPreferenceClickListener = systemlistener
            val applistener =
                SettingsPreferenceListener(this, 1)
            app_settings?.onPreferenceClickListener = applistener
            val energylistener =
                SettingsPreferenceListener(this, 2)
            energy_settings?.onPreferenceClickListener = energylistener
            val sendlistener =
                SettingsPreferenceListener(this, 3)
            // send_data is the only entry given a change listener. Its boolean result decides
            // whether the new value is stored.
            send_data?.onPreferenceChangeListener = sendlistener
            val restorelistener =
                SettingsPreferenceListener(this, 4)
            restore_settings?.onPreferenceClickListener = restorelistener
            val aboutlistener =
                SettingsPreferenceListener(this, 5)
            about_app?.onPreferenceClickListener = aboutlistener
            val licencelistener =
                SettingsPreferenceListener(this, 6)
            licence_app?.onPreferenceClickListener = licencelistener

            val uiModeManager = requireContext().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

            // On TV both legal entries are hidden; elsewhere both are shown. Neither gets a
            // listener in this method.
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                privacy_policy?.setVisible(false)
                terms_of_use?.setVisible(false)
            } else {
                privacy_policy?.setVisible(true)
                terms_of_use?.setVisible(true)
            }
        }
    } // End Fragment class: SettingsFragment
} // End Class: SettingsActivity
