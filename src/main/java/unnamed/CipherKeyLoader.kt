package unnamed

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.view.LayoutInflater
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Biometric cipher of the locked screens: an AES key kept in the Android key store under the given
 * name (made on first use, usable only after the user authenticates), and the shell inflation of
 * the settings screen.
 */
object CipherKeyLoader {
    private const val KEY_STORE = "AndroidKeyStore"
    private const val TRANSFORMATION = "AES/CBC/PKCS7Padding"

    sealed interface Outcome

    /** The key store or key could not be used; [error] says why. */
    class Failure(val error: Throwable) : Outcome

    @JvmStatic
    fun loadCipher(keyName: String): Outcome = try {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(keyName))
        CryptoSuccess(cipher)
    } catch (e: Exception) {
        Failure(e)
    }

    @JvmStatic
    fun load(keyName: String): Outcome = loadCipher(keyName)

    @JvmStatic
    fun inflateShell(inflater: LayoutInflater, config: ShellConfig): AppShell = AppShell(inflater, config, config.uiMode ?: UiMode.MODERN)

    private fun secretKey(keyName: String): SecretKey {
        val store = KeyStore.getInstance(KEY_STORE).apply { load(null) }
        (store.getKey(keyName, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE)
        generator.init(
            KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
                .build()
        )
        return generator.generateKey()
    }
}
