package unnamed

/** A pairing request: the controller's EC public key (X.509) and its signature over [signedData]. */
class SignedPairLink(
    val publicKey: ByteArray,
    val controllerName: String,
    val timestamp: Long,
    val signedData: ByteArray,
    val signature: ByteArray,
)
