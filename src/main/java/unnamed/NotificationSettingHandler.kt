package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import com.torlelio.superapp.product.devicecare.v2.settings.DeviceCareSettingsFragment

/**
 * Device care suggestion notifications: switching them on asks for the notification permission
 * where it is missing; a refused permission leaves them off.
 */
class NotificationSettingHandler(private val fragment: DeviceCareSettingsFragment) :
    Preference.OnPreferenceChangeListener, ActivityResultCallback<Any?> {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val on = newValue as Boolean
        Defaults.DEFAULT_PREFS.putBoolean(KEY, on)
        if (on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            fragment.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        return true
    }

    override fun onActivityResult(result: Any?) {
        if (result == false) {
            Defaults.DEFAULT_PREFS.putBoolean(KEY, false)
            if (fragment.isAdded) fragment.refreshPreferences()
        }
    }

    companion object {
        const val KEY = "devicecare_reco_notify"
    }
}
