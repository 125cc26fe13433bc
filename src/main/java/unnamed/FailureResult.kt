package unnamed

/** A computation that threw. */
class FailureResult(@JvmField val exception: Throwable)
