package unnamed

/** Load bookkeeping a screen keeps across its views' lifetimes. */
class LoaderState(private val kind: Int = 0)
