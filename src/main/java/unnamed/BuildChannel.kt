/*
 * Names three build channels, declared in the order release, beta, alpha.
 */
package unnamed

enum class BuildChannel { RELEASE, BETA, ALPHA }
