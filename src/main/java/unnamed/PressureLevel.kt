package unnamed

/** Pressure on a device resource; UNKNOWN until a signal has been seen. */
enum class PressureLevel { UNKNOWN, CONTROLLED, MEDIUM, HIGH, CRITICAL }
