package unnamed

import android.content.Context

object PurchaseQueries {
    /** Whether the store reports a completed purchase of one of [productIds]. */
    @JvmStatic
    suspend fun hasPurchase(@Suppress("UNUSED_PARAMETER") context: Context, productIds: List<String>): Any =
        BillingManager.instance.queryPurchases().any { it.purchaseState() == 1 && it.productIds().any(productIds::contains) }
}
