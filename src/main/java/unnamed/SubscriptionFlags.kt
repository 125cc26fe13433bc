/*
 * Declares the "subscription" flag for FlagReader, built with true.
 */
package unnamed

object SubscriptionFlags {
    val subscription = FlagReader.Flag("subscription", true)
}
