package unnamed

/** Which system bar insets a view takes, under the name the remote and subscription screens use. */
typealias InsetSides = InsetMode
