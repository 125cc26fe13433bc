package unnamed

import androidx.biometric.BiometricPrompt

/** Success unlocks; an error or a press of the PIN button falls back to the PIN dialog. */
class BiometricCallback(
    private val onFallback: () -> Any?,
    private val onSuccess: () -> Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        onSuccess()
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        onFallback()
    }
}
