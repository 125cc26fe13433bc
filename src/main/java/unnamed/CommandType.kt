package unnamed

/** The order is read by ordinal: pause, cancel, resume. */
enum class CommandType { PAUSE, CANCEL, RESUME }
