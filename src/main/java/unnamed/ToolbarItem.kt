package unnamed

/** A media toolbar action, as the shared toolbar shows it. */
typealias ToolbarItem = ToolbarActionItem
