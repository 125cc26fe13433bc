package unnamed

/** A shell part given by its layout, under the name the game-booster screens use. */
typealias ToolbarConfig = LayoutSpec
