package unnamed

/** A screen's shell setup, as the downloads screen names it. */
typealias ShellKey = ShellConfig
