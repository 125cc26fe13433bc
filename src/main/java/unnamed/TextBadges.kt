/*
 * Sets a TextView's text and appends the premium badge as an image span when asked.
 */
package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import com.quanoro.tvsearch.R

/** Text followed, when asked, by the premium badge at the given size. */
object TextBadges {
    fun setTextWithBadge(view: TextView, showBadge: Boolean, text: CharSequence, badgeSize: Int) {
        val badge = if (showBadge) view.context.getDrawable(R.drawable.v2_ic_subscription_premium_logo) else null
        // If the drawable can't be loaded, the plain text is shown.
        if (badge == null) {
            view.text = text
            return
        }
        badge.setBounds(0, 0, badgeSize, badgeSize)
        // Two spaces are appended and the span covers only the last one, so the first stays as a
        // gap before the badge.
        val builder = SpannableStringBuilder(text).append("  ")
        builder.setSpan(ImageSpan(badge), builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = builder
    }
}
