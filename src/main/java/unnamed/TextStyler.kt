/*
 * Copies the text into a new SpannableString and lays the theme's item colour over its whole
 * length. When asked, it adds a bold style span over the same range.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.quanoro.tvsearch.R

/** Menu titles in the hub's item colour, bold when asked. */
object TextStyler {
    @JvmStatic
    fun style(context: Context, text: CharSequence, bold: Boolean): CharSequence = SpannableString(text).apply {
        // Both spans run from 0 to length, so every character gets the colour.
        setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.md_theme_item_color)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bold) setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
