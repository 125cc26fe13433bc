package unnamed

/** The system-bar controller every API level's variant is. */
typealias AppearanceController = LegacyAppearanceController
