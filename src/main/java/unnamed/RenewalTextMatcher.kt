/*
 * Tells whether a view is a TextView whose text ends with one of five renewal strings.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import com.quanoro.tvsearch.R

/** Matches the text view that shows a renewal text. */
class RenewalTextMatcher(context: Context, @Suppress("unused") private val kind: Byte) : (View) -> Boolean {
    /**
     * These are resolved once from the constructor's context, so a later change of language is not
     * seen.
     */
    private val texts = listOf(
        R.string.subscription_renew, R.string.subscription_renew_monthly, R.string.subscription_renew_six_monthly,
        R.string.subscription_renew_yearly, R.string.subscription_lifetime_plan_sum,
    ).map(context::getString)

    override fun invoke(view: View): Boolean = view is TextView && texts.any { view.text.endsWith(it) }
}
