package unnamed

/** The subscription's state as of [checkedAt]: its status, renewal, start time and renewal price. */
class SubscriptionState(
    val status: SubscriptionStatus,
    val autoRenew: Boolean?,
    val startTime: Long?,
    val checkedAt: Long?,
    val price: String?,
)
