/*
 * Hosts the general settings screen as an open base class: the preference XML comes from the
 * overridable getPreferenceXml. The final onViewCreated always passes the fragment to
 * GeneralPreferencesLoader in the view's lifecycle scope. appKey is computed once per instance, at
 * construction.
 */
package com.torlelio.superapp.shared.settings.screen.general

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.launch
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.GeneralPreferencesLoader
import unnamed.SettingsDataStore

open class GeneralSettingsFragment : BaseSettingsPreferenceFragment() {
    @JvmField
    var languagePreference: Preference? = null

    @JvmField
    var themePreference: ListPreference? = null

    @JvmField
    var startPagePreference: ListPreference? = null

    @JvmField
    var firstGeneralPreference: Preference? = null

    @JvmField
    var secondGeneralPreference: Preference? = null

    @JvmField
    var thirdGeneralPreference: Preference? = null

    @JvmField
    var fourthGeneralPreference: Preference? = null

    @JvmField
    val appKey: String

    /**
     * Runs during construction: if AppHolder.application is still null, error throws
     * IllegalStateException, so this fragment cannot be created before the application is
     * registered.
     */
    init {
        val application = AppHolder.application
            ?: error("Application runtime is not initialized yet.")
        appKey = AppIdProvider.get(application)
    }

    override fun w(rootKey: String?, savedInstanceState: Bundle?) {
        G0.d = SettingsDataStore
        // Going through getPreferenceXml lets a subclass swap the XML without overriding this
        // method.
        z(getPreferenceXml(), rootKey)
    }

    open fun getPreferenceXml(): Int = com.quanoro.tvsearch.R.xml.activity_preferences_general

    open fun getTitleRes(): Int = com.quanoro.tvsearch.R.string.settings_general

    final override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        viewLifecycleOwner.lifecycleScope.launch {
            GeneralPreferencesLoader(this@GeneralSettingsFragment).load()
        }
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
