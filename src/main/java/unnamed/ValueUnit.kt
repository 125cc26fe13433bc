package unnamed

/** The unit of a measured device info value. */
enum class ValueUnit { RATIO, CELSIUS }
