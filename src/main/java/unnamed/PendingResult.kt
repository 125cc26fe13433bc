package unnamed

/** A lens result waiting for its screen to show it. */
class PendingResult
