package unnamed

/** Which backends can run a feature, or why none can. */
data class Availability(val reason: String?, val backends: Set<Backend>, val available: Boolean)
