package unnamed

import android.os.Build
import androidx.lifecycle.ViewModel

/** Device care's lock setting: the biometric lock, and the window policies that come with it. */
class DeviceCareViewModel : ViewModel() {
    suspend fun isBiometricLockEnabled(): Boolean = Defaults.getBoolean(KEY_BIOMETRIC, false)

    suspend fun disableBiometricLock() = Defaults.DEFAULT_PREFS.putBoolean(KEY_BIOMETRIC, false)

    /** A locked screen keeps its content out of screenshots and the recents preview. */
    suspend fun isWindowPolicyEnabled(): Boolean = isBiometricLockEnabled()

    suspend fun isDisplayPolicyEnabled(): Boolean = Build.VERSION.SDK_INT >= 33 && isBiometricLockEnabled()

    companion object {
        const val KEY_BIOMETRIC = "devicecare_enable_biometric"
    }
}
