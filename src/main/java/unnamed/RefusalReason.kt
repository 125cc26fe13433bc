/*
 * Four refusal reasons, held as plain enum constants with no data.
 */
package unnamed

enum class RefusalReason { BAD_SIGNATURE, CLOCK_SKEW, UNKNOWN_CONTROLLER, REPLAYED }
