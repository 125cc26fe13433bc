/*
 * Immutable state holding the enabled flag and execution mode with the full settings.
 */
package unnamed

data class PlatformState(val enabled: Boolean, val mode: ExecutionMode, val settings: PlatformSettings)
