package unnamed

/** Groups of the equalizer's extra actions. */
enum class ActionCategory { Library, Support }
