/*
 * Holds an accepted pairing's public key, controller name and fingerprint.
 */
package unnamed

class PairingAccepted(val publicKey: ByteArray, val controllerName: String, val fingerprint: String)
