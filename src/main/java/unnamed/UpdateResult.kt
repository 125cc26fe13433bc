/*
 * Pairs an update mode with the isTelevision flag, which UpdateResultHandler overwrites with its
 * own value.
 */
package unnamed

data class UpdateResult(val mode: UpdateMode, val isTelevision: Boolean)
