/*
 * Casts its receiver to SubscriptionActivity on each call; kinds 19 and 23 reload the products,
 * and any other kind runs PaywallClickListener kind 1 with a null view.
 */
package unnamed

import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity

/** The paywall's retry (kinds 19, 23) and restore-purchases (21, 25) actions. */
@Suppress("UNUSED_PARAMETER")
class MethodReference(arity: Int, private val receiver: Any, owner: Class<*>, name: String, signature: String, flags: Int, private val kind: Byte) : () -> Unit {
    override fun invoke() {
        val activity = receiver as SubscriptionActivity
        when (kind.toInt()) {
            19, 23 -> activity.refreshProducts()
            else -> PaywallClickListener(activity, 1).onClick(null)
        }
    }
}
