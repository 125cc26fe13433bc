package unnamed

import android.content.res.ColorStateList
import android.widget.ProgressBar

/** Fills a progress bar to a fraction of its maximum, in a colour. */
object ProgressFill {
    fun update(bar: ProgressBar, fraction: Float, color: Int) {
        bar.progress = (fraction.coerceIn(0f, 1f) * bar.max).toInt()
        bar.progressTintList = ColorStateList.valueOf(color)
    }
}
