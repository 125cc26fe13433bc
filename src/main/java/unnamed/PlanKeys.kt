/*
 * Fixed string keys for the six-month plan and the subscription product id.
 */
package unnamed

object PlanKeys {
    @JvmStatic
    fun sixMonth(): String = "six_month"

    @JvmStatic
    fun subscriptionProductId(): String = "premium"
}
