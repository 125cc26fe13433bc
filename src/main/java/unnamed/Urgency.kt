package unnamed

/** The first three values count as urgent work. */
enum class Urgency { REALTIME_LIKE, INTERACTIVE, SOON, NORMAL, MAINTENANCE, IDLE }
