package unnamed

/** The remote screen stopped. */
object StopEvent
