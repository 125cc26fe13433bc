package unnamed

/** The unit device care shows temperatures in; AUTOMATIC follows the device's region. */
enum class TemperatureUnit { AUTOMATIC, CELSIUS, FAHRENHEIT }
