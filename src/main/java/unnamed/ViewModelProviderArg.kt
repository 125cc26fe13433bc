package unnamed

/** The factory of a media page's view model (see [ChainedPoolReference]). */
typealias ViewModelProviderArg = ChainedPoolReference
