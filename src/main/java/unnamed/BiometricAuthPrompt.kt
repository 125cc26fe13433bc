package unnamed

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor

/** The system biometric prompt; a null crypto object asks for plain authentication. */
class BiometricAuthPrompt(activity: FragmentActivity, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
    private val prompt = BiometricPrompt(activity, executor, callback)

    fun authenticate(info: BiometricPrompt.PromptInfo, crypto: BiometricPrompt.CryptoObject?) =
        if (crypto == null) prompt.authenticate(info) else prompt.authenticate(info, crypto)
}
