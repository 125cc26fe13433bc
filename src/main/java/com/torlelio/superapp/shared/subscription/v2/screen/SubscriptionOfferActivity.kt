/*
 * Redirects to SubscriptionActivity with a validated offer id and finishes itself, provided the
 * subscriptionOffer flag is on; otherwise it just finishes. The incoming campaign id is passed
 * through unchanged.
 */
package com.torlelio.superapp.shared.subscription.v2.screen

import android.content.Intent
import android.os.Bundle
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.FlagReader
import unnamed.OptionsMenuHost
import unnamed.SecondaryFlags
import unnamed.UiMode

class SubscriptionOfferActivity : BaseActivity(), OptionsMenuHost {

    override val uiMode: UiMode = UiMode.MODERN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!FlagReader.read(SecondaryFlags.subscriptionOffer)) {
            finish()
            return
        }

        // A requested id is kept only if it is in OFFER_IDS; otherwise OFFER_50_ID is used. For
        // example, "70-percent-offer" passes through, while "30-percent-offer" or a missing extra
        // becomes "50-percent-offer".
        val resolvedOfferId = intent
            .getStringExtra(EXTRA_REQUESTED_OFFER_ID)
            ?.takeIf { candidate -> candidate in OFFER_IDS }
            ?: OFFER_50_ID

        val redirectIntent = Intent(this, SubscriptionActivity::class.java).apply {
            putExtra(EXTRA_REQUESTED_OFFER_ID, resolvedOfferId)
            // The campaign id is copied as is and may be null when the caller did not supply it.
            putExtra(
                EXTRA_PREMIUM_CAMPAIGN_ID,
                intent.getStringExtra(EXTRA_PREMIUM_CAMPAIGN_ID),
            )
        }
        startActivity(redirectIntent, null)
        // Finishing right after starting the target activity takes this activity off the back
        // stack.
        finish()
    }

    companion object {
        const val EXTRA_PREMIUM_CAMPAIGN_ID = "premium_campaign_id"
        const val EXTRA_REQUESTED_OFFER_ID = "requested_offer_id"
        const val OFFER_50_ID = "50-percent-offer"

        val OFFER_IDS = listOf(OFFER_50_ID, "70-percent-offer", "90-percent-offer")
    }
}
