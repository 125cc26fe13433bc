/*
 * Forwards to SubscriptionActivity with an offer id and then closes itself; when offerFlag is off
 * it only finishes. The requested id is kept only if it is one of the three known ids. For
 * example, "30-percent-offer" or no extra at all becomes "50-percent-offer". The campaign id is
 * passed on unchanged, even when it is null.
 */
package com.torlelio.superapp.shared.subscription.screen

import android.content.Intent
import android.os.Bundle
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.CollectionUtils
import unnamed.FlagReader
import unnamed.OptionsMenuHost
import unnamed.SecondaryFlags
import unnamed.UiMode

class SubscriptionOfferActivity : BaseActivity(), OptionsMenuHost {
	override val themeMode = UiMode.LEGACY

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		if (!FlagReader.read(SecondaryFlags.offerFlag)) {
			finish()
			return
		}

		// Unknown offer ids fall back to the default offer
		val requestedOfferId = intent.getStringExtra("requested_offer_id")
			?.takeIf { OFFER_IDS.contains(it) }
			?: "50-percent-offer"

		val subscriptionIntent = Intent(this, SubscriptionActivity::class.java).apply {
			putExtra("requested_offer_id", requestedOfferId)
			putExtra(
				"premium_campaign_id",
				intent.getStringExtra("premium_campaign_id")
			)
		}

		startActivity(subscriptionIntent, null)
		// Finishing after the start keeps this screen off the back stack.
		finish()
	}

	companion object {
		private val OFFER_IDS = CollectionUtils.asList(
			"50-percent-offer",
			"70-percent-offer",
			"90-percent-offer"
		)
	}
}
