/*
 * A two-step contrast setting, either NORMAL or HIGH.
 */
package unnamed

enum class ContrastLevel { NORMAL, HIGH }
