package unnamed

/** Stand-in ad slot of the storage page: no ad service is reached, so it holds nothing. */
class AdViewController
