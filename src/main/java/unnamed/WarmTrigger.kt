/*
 * A fixed set of three trigger values, compared by identity.
 */
package unnamed

enum class WarmTrigger { IDLE, FOREGROUND, PREDICTED }
