/*
 * Maps a billing response code or an error resource to user-facing text.
 */
package unnamed

import android.content.Context
import com.quanoro.tvsearch.R

/** The text shown for a billing error. */
object BillingMessages {
    @JvmStatic
    fun forCode(context: Context, errorResId: Int): String = context.getString(errorResId)

    @JvmStatic
    fun forResult(result: BillingOutcome, context: Context): String = when (result.responseCode) {
        // Codes 2 and 3 share the unavailable text, and 7 means already owned. Any other code is
        // put into the generic message, e.g. 5 shows as a billing error with 5.
        2, 3 -> context.getString(R.string.subscription_billing_unavailable)
        7 -> context.getString(R.string.subscription_already_owned)
        else -> context.getString(R.string.subscription_billing_error, result.responseCode)
    }
}
