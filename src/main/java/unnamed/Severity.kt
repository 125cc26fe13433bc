package unnamed

/** Importance of an analytics event. */
enum class Severity { INFO, WARNING, CRITICAL }
