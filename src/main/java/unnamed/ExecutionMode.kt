/*
 * Three execution modes: safe compatible, balanced, and performance.
 */
package unnamed

enum class ExecutionMode { SAFE_COMPAT, BALANCED, PERFORMANCE }
