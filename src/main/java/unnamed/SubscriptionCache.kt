/*
 * Stores the fields of the latest subscription purchase in a private shared-preferences file and
 * reads them back as a Snapshot. This lets later screens show the period, price, start time and
 * order id after the store stops supplying them.
 */
package unnamed

import android.content.Context

/** The last subscription the store reported, for the details it leaves out later. */
object SubscriptionCache {
    class Snapshot(val productId: String?, val billingPeriod: String?, val price: String?, val startTime: Long?, val orderId: String?)

    /**
     * Throws IllegalStateException while AppHolder.application is null, so neither snapshot nor
     * save may run before the application is set.
     */
    private fun prefs() = checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }
        .getSharedPreferences("subscription_cache", Context.MODE_PRIVATE)

    @JvmStatic
    fun snapshot(): Snapshot {
        val prefs = prefs()
        // Keys that were never written read as null, and a stored start time of 0 or less also
        // becomes null.
        return Snapshot(
            prefs.getString("product_id", null), prefs.getString("billing_period", null), prefs.getString("price", null),
            prefs.getLong("start_time", 0L).takeIf { it > 0L }, prefs.getString("order_id", null),
        )
    }

    @JvmStatic
    fun save(info: SubscriptionInfo, orderId: String?, period: PricingPhase?) {
        // A null period stores null for billing period and price, which removes those keys. apply
        // writes in the background and overwrites every key of the previous purchase.
        prefs().edit().putString("product_id", info.productId).putString("billing_period", period?.billingPeriod)
            .putString("price", period?.formattedPrice).putLong("start_time", info.purchaseTime).putString("order_id", orderId)
            .apply()
    }
}
