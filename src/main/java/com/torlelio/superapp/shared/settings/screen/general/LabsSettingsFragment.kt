/*
 * Backs the labs settings screen with four nullable preference slots. Once the view exists,
 * LabsLoader receives the fragment in the view's lifecycle scope. openLink forwards a link to
 * LinkOpener together with this fragment's context.
 */
package com.torlelio.superapp.shared.settings.screen.general

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.launch
import unnamed.LabsLoader
import unnamed.LinkOpener
import unnamed.SettingsDataStore

class LabsSettingsFragment : BaseSettingsPreferenceFragment() {
    @JvmField
    var firstLabPreference: Preference? = null

    @JvmField
    var secondLabPreference: Preference? = null

    @JvmField
    var thirdLabPreference: Preference? = null

    @JvmField
    var fourthLabPreference: Preference? = null

    override fun w(rootKey: String?, savedInstanceState: Bundle?) {
        G0.d = SettingsDataStore
        z(com.quanoro.tvsearch.R.xml.activity_preferences_labs, rootKey)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        viewLifecycleOwner.lifecycleScope.launch {
            LabsLoader(this@LabsSettingsFragment).load()
        }
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached; a null
     * content is passed on unchanged.
     */
    fun openLink(content: String?) {
        LinkOpener.open(12, requireContext(), content)
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
