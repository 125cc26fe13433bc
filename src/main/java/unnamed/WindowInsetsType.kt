package unnamed

/** The game-booster name of the inset modes. */
typealias WindowInsetsType = InsetMode
