package unnamed

/** How a lazy value guards its first computation. */
enum class LazyMode { SYNCHRONIZED, PUBLICATION, NONE }
