package unnamed

/** Vertical patterns move across the width, horizontal ones down the height. */
enum class PatternOrientation { Vertical, Horizontal }
