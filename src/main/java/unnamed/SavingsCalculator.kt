package unnamed

/** How much a longer plan saves against paying monthly. */
object SavingsCalculator {
    class Savings(val percent: Int)

    @JvmStatic
    fun monthsFor(planKey: String): Int = when (planKey) {
        PlanKeys.sixMonth() -> 6
        "yearly" -> 12
        else -> 1
    }

    /** Null when there is nothing saved. */
    @JvmStatic
    fun calculate(months: Int, monthlyPrice: Long, planPrice: Long): Savings? {
        val full = monthlyPrice * months
        if (months <= 1 || full <= 0 || planPrice >= full) return null
        return Savings(((full - planPrice) * 100 / full).toInt())
    }
}
