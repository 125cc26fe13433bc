package unnamed

/** A subscription-management request waiting on the store. */
class PendingRequest
