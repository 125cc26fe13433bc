package unnamed

/**
 * State of an on-device AI model: each kind of state is one subtype. [IDLE] and [DOWNLOADING] are
 * the plain states of a model fetch that shows no progress.
 */
sealed interface ModelStatus {
    companion object {
        @JvmField
        val IDLE: ModelStatus = Idle

        @JvmField
        val DOWNLOADING: ModelStatus = Downloading(0, 0L)
    }
}
