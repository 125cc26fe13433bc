/*
 * Immutable settings snapshot; being a data class, it compares and copies by value.
 */
package unnamed

data class PlatformSettings(
    val enabled: Boolean,
    val mode: ExecutionMode,
    val channel: BuildChannel,
    val engineStatuses: Map<String, Job.Status>,
    val remaining: Long,
    val accelerators: Map<String, String>,
    val spentByFeature: Map<String, Long>,
    val limitReached: Boolean,
)
