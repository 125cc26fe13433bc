/*
 * A model status that carries the download's percent and its bytes so far.
 */
package unnamed

data class Downloading(val progressPercent: Int, val downloadedBytes: Long) : ModelStatus
