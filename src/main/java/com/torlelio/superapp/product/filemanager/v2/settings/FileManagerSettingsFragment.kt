/*
 * Shows the file manager preference screen from its XML through Defaults.DEFAULT_PREFS, hiding the
 * open-files category unless appPackageName equals the main app id. After the view is created, it
 * checks biometric support on the IO dispatcher. Without support, it hides and disables the
 * biometric toggle and stores false under that toggle's key.
 */
package com.torlelio.superapp.product.filemanager.v2.settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.Defaults
import unnamed.FileManagerLockManager
import unnamed.SecurityUtils

class FileManagerSettingsFragment : BaseSettingsPreferenceFragment() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Computed at construction and read by onCreatePreferences. Throws IllegalStateException if
     * AppHolder.application is null.
     */
    val appPackageName: String = AppIdProvider.get(
        checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }
    )
    var biometricPreference: Preference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflating, so the inflated preferences read and write through this store.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(R.xml.v2_activity_preferences_filemanager, rootKey)
        biometricPreference = findPreference("filemanager_enable_biometric")

        // The open-files category is only shown in the main app package.
        findPreference<Preference>("filemanager_open_files_category")?.apply {
            // Exact string match: every other package id hides the category.
            isVisible = appPackageName == "com.torlelio.superapp"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            syncBiometricPreference()
        }
    }

    suspend fun syncBiometricPreference() {
        // requireContext runs inside the IO block, so it throws if the fragment is detached before
        // the block starts.
        val isCapable = withContext(Dispatchers.IO) {
            SecurityUtils.biometricCheck(context = requireContext())
        }

        // The fragment may have been detached during the check. In that case the preference and
        // the stored value are left unchanged.
        if (!isAdded) {
            return
        }

        // Both calls do nothing when the XML lacks the key and findPreference returned null.
        biometricPreference?.isVisible = isCapable
        biometricPreference?.isEnabled = isCapable

        if (!isCapable) {
            // Biometric lock cannot stay on without a capable device.
            FileManagerLockManager.getInstance()
            Defaults.DEFAULT_PREFS.putBoolean("filemanager_enable_biometric", false)
        }
    }
}
