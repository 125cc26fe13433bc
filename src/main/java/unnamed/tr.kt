package unnamed

/** The autofill hints request of a form; y = the binder that serves the hints. */
class tr(@JvmField val y: Any?)
