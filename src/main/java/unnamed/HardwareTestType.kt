package unnamed

/** The full-screen hardware tests of device care, named by the test dialog's "test" argument. */
enum class HardwareTestType { DISPLAY, TOUCH }
