/*
 * Picks the paywall's title, message and optional argument string resources from the source. A
 * blank source gives the generic title with no argument; any other source gives the feature title
 * with the feature argument.
 */
package unnamed

import com.quanoro.tvsearch.R

/** The paywall's headline for the place it was opened from. */
object CtaTexts {
    class Content(val titleRes: Int, val messageRes: Int, val argumentRes: Int?)

    @JvmStatic
    fun resolve(source: String, @Suppress("UNUSED_PARAMETER") packageName: String): Content =
        if (source.isBlank()) {
            Content(R.string.subscription_cta_title, R.string.subscription_cta_message, null)
        } else {
            Content(R.string.subscription_cta_feature_title, R.string.subscription_cta_message, R.string.subscription_cta_feature)
        }
}
