/*
 * Three ordered priority levels for a queued job, lowest first.
 */
package unnamed

enum class JobPriority { LOW, NORMAL, HIGH }
