package unnamed

import javax.crypto.Cipher

/** A cipher that was set up and is ready for a biometric prompt. */
class CryptoSuccess(val cipher: Cipher) : CipherKeyLoader.Outcome
