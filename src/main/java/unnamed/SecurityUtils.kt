package unnamed

import android.content.Context
import androidx.biometric.BiometricManager

/** Whether the device can lock a screen with a strong biometric. */
object SecurityUtils {
    @JvmStatic
    fun biometricCheck(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS
}
