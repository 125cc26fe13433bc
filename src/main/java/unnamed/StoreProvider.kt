package unnamed

/** The activity's view-model store (0) or creation extras (1), for view models a fragment shares with it. */
typealias StoreProvider = OwnerProducer
