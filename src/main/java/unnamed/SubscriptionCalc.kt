package unnamed

import java.util.Calendar

object SubscriptionCalc {
    /** Pending or purchased; a purchase that no longer renews is cancelled but keeps access. */
    @JvmStatic
    fun computeState(info: SubscriptionInfo, now: Long, price: String?): SubscriptionState {
        val status = when (info.purchaseState) {
            1 -> if (info.autoRenewing) SubscriptionStatus.ACTIVE else SubscriptionStatus.CANCELLED
            2 -> SubscriptionStatus.PENDING
            else -> SubscriptionStatus.UNKNOWN
        }
        val autoRenew = if (info.purchaseState == 1) info.autoRenewing else null
        return SubscriptionState(status, autoRenew, info.purchaseTime.takeIf { it > 0L }, now, price)
    }

    /** The end of the current billing [period] (ISO-8601, e.g. "P1M"), counted from the purchase. */
    @JvmStatic
    fun endDate(info: SubscriptionInfo, period: String?): Calendar? {
        val match = period?.let { Regex("P(\\d+)([DWMY])").matchEntire(it.trim().uppercase()) } ?: return null
        val count = match.groupValues[1].toInt()
        if (count <= 0 || info.purchaseTime <= 0L) return null
        val field = when (match.groupValues[2]) {
            "D" -> Calendar.DAY_OF_YEAR
            "W" -> Calendar.WEEK_OF_YEAR
            "M" -> Calendar.MONTH
            else -> Calendar.YEAR
        }
        val end = Calendar.getInstance().apply { timeInMillis = info.purchaseTime }
        val now = System.currentTimeMillis()
        do end.add(field, count) while (end.timeInMillis <= now)
        return end
    }
}
