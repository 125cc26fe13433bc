package unnamed

/** What an engine runs for a feature, and when it may be warmed up ahead of use. */
data class EngineSpec(val id: String, val warmup: Warmup = Warmup.ON_DEMAND) {
    enum class Warmup { NEVER, ON_DEMAND, IDLE, FOREGROUND, PREDICTED }
}
