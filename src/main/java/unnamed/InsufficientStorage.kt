package unnamed

object InsufficientStorage : ModelStore.Failure
