package unnamed

/** The owner side of a media page's view model (see [HomeOwnerProducer]). */
typealias HomeViewModelOwner = HomeOwnerProducer
