package unnamed

import android.view.View
import com.quanoro.tvsearch.R

/** The one-time-payment note under the plans, shown for the lifetime plan. */
object LifetimeFooter {
    @JvmStatic
    fun update(content: View, @Suppress("UNUSED_PARAMETER") packageName: String, lifetime: Boolean) {
        content.findViewById<View>(R.id.subscription_lifetime_footer)?.visibility = if (lifetime) View.VISIBLE else View.GONE
    }
}
