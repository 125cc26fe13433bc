package unnamed

/** The state of the user's subscription (the manage screen maps the order to its texts). */
enum class SubscriptionStatus { ACTIVE, CANCELLED, PENDING, EXPIRED, UNKNOWN, NONE }
