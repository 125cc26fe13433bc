package unnamed

/** Which system bar insets a view takes as padding. */
enum class InsetMode { FULL, TOP_ONLY, BOTTOM_ONLY, TABLET_BOTTOM_ONLY, NO_PADDING }
