/*
 * A ModelStatus holding one version string; two are equal when their strings match.
 */
package unnamed

data class Bundled(val bundledVersion: String) : ModelStatus
