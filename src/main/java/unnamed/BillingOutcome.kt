package unnamed

/** A billing call's response code (0 ok, 1 cancelled by the user, 3 billing unavailable ...). */
class BillingOutcome(val responseCode: Int, val debugMessage: String = "")
