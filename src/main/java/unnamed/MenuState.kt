package unnamed

/** The custom tab's menu items that are enabled. */
class MenuState(val findEnabled: Boolean, val shareEnabled: Boolean)
