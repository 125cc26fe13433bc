/*
 * A refused pairing, carrying only the reason for the refusal.
 */
package unnamed

class PairingRefused(val reason: RefusalReason)
