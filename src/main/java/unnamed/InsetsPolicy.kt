package unnamed

/** Bar colours for an edge-to-edge window, and whether its bars carry dark icons. */
class InsetsPolicy(val statusBarColor: Int, val navigationBarColor: Int, val lightBars: () -> Boolean)
