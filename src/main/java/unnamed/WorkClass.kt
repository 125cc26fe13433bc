/*
 * Kinds of work a WorkSpec names; CPU is its default.
 */
package unnamed

enum class WorkClass { UI_SUPPORT, LOW_LATENCY, CPU, IO, MAINTENANCE }
