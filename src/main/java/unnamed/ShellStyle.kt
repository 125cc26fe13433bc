package unnamed

/** Which factory builds a screen's shell. */
enum class ShellStyle { LEGACY, MODERN }
