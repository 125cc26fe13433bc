package unnamed

/** A remote link that could not be read. */
class RejectedLink(val reason: String)
