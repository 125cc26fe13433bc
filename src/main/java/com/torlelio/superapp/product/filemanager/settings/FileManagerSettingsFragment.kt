/*
 * Shows the file manager preference screen, which reads and writes through Defaults.DEFAULT_PREFS.
 * After the view is created, it checks biometric support on the IO dispatcher. On a device without
 * support, it hides and disables the biometric toggle and stores false under that toggle's key.
 */
package com.torlelio.superapp.product.filemanager.settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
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
     * Resolved at construction. checkNotNull throws IllegalStateException if AppHolder.application
     * is still null, so the fragment cannot be created before the application is set.
     */
    val appPackageName: String = AppIdProvider.get(
        checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }
    )
    var biometricPreference: Preference? = null

    override fun onCreatePreferences(rootKey: String?, savedInstanceState: Bundle?) {
        // Set before inflating, so the inflated preferences load and save through this store.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(R.xml.activity_preferences_filemanager, rootKey)
        biometricPreference = findPreference("filemanager_enable_biometric")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in the view lifecycle scope, so the check is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            syncBiometricPreference()
        }
    }

    suspend fun syncBiometricPreference() {
        val isCapable = withContext(Dispatchers.IO) {
            SecurityUtils.biometricCheck(context = requireContext())
        }
        // The fragment may have been detached while the check ran. In that case the UI and the
        // stored value are left untouched.
        if (!isAdded) {
            return
        }
        biometricPreference?.isVisible = isCapable
        biometricPreference?.isEnabled = isCapable
        if (!isCapable) {
            // Biometric lock cannot stay on without a capable device.
            FileManagerLockManager.getInstance()
            Defaults.DEFAULT_PREFS.putBoolean("filemanager_enable_biometric", false)
        }
    }
}
