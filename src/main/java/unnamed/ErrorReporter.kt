package unnamed

/** Reports a broken screen (e.g. a layout without a view the screen needs), as [Logger] does. */
typealias ErrorReporter = Logger
