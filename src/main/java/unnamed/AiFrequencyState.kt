package unnamed

/** Whether an AI feature that needs hardware support can run here; CHECKING until probed. */
enum class AiFrequencyState {
    CHECKING,
    AVAILABLE,
    UNAVAILABLE,
    UNSUPPORTED,
}
