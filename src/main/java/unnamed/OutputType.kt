package unnamed

/** Kinds of audio output the home screen names. */
enum class OutputType { SPEAKER, WIRED, BLUETOOTH, USB, HDMI, OTHER }
