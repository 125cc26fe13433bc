package unnamed

/** Neither installed nor offered by a catalog. */
object Idle : ModelStatus
