package unnamed

/** The screen that holds a billing session open. */
enum class BillingSource { MANAGE_SUBSCRIPTION }
