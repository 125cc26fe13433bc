/*
 * Holds the offer request a paywall received and shows its offer id in the offer text view; the
 * companion narrows a product's offers to one plan.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.quanoro.tvsearch.R

/** The offer a paywall shows, with its countdown. */
class OfferResolver(private val activity: Activity, private val content: View, @Suppress("unused") val packageName: String) {
    var offerRequest: Any? = null
    val timerHolder = OfferTimer()

    /** Names the requested offer above the plans. */
    fun showOffer() {
        // With no request yet, the offer text keeps its current visibility.
        val request = offerRequest as OfferRequest? ?: return
        content.findViewById<TextView>(R.id.subscription_offer_text)?.apply {
            // The offer id fills the string's format argument.
            text = activity.getString(R.string.subscription_offer_active, request.offerId)
            visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Null offers count as empty, so an unmatched plan key yields an empty list.
         */
        @JvmStatic
        fun offersFor(details: ProductInfo, planKey: String): List<SubscriptionOffer> =
            details.offers.orEmpty().filter { it.planKey == planKey }
    }
}
