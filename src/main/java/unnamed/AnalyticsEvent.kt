package unnamed

/**
 * An analytics event: a name and its non-null fields. The named constants are the screens and
 * features that are tracked when opened. The trailing int of the long constructors is the mask of
 * the fields their callers left at the default.
 */
class AnalyticsEvent(val name: String, val fields: Map<String, Any> = emptyMap()) {

    constructor(
        name: String,
        severity: Any?,
        payload: String?,
        key: String?,
        timestamp: Long,
        count: Int,
        defaults: Int,
    ) : this(
        name,
        fieldsOf(
            "severity" to severity, "payload" to payload, "key" to key,
            "timestamp" to timestamp.takeIf { it != 0L }, "count" to count,
        ),
    )

    constructor(
        appPackage: String?,
        userId: String?,
        source: String?,
        placement: String?,
        campaignId: String?,
        experimentId: String?,
        variant: String?,
        plan: String?,
        productId: String?,
        price: String?,
        currency: String?,
        orderId: String?,
        error: String?,
        defaults: Int,
    ) : this(
        "premium",
        fieldsOf(
            "app" to appPackage, "user" to userId, "source" to source, "placement" to placement,
            "campaign" to campaignId, "experiment" to experimentId, "variant" to variant, "plan" to plan,
            "product" to productId, "price" to price, "currency" to currency, "order" to orderId, "error" to error,
        ),
    )

    override fun toString(): String = if (fields.isEmpty()) name else "$name $fields"

    companion object {
        @JvmField val ONBOARDING = AnalyticsEvent("onboarding")
        @JvmField val LOCKED_DOWNLOADS = AnalyticsEvent("locked_downloads")
        @JvmField val BARCODE_SCANNING = AnalyticsEvent("barcode_scanning")
        @JvmField val PURCHASE_FLOW = AnalyticsEvent("purchase_flow")

        private fun fieldsOf(vararg pairs: Pair<String, Any?>): Map<String, Any> {
            val map = LinkedHashMap<String, Any>()
            for ((k, v) in pairs) if (v != null) map[k] = v
            return map
        }
    }
}
