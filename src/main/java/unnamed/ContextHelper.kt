package unnamed

import android.content.Context
import android.view.View
import androidx.appcompat.widget.TooltipCompat

/** Explanations shown on long press or hover over labels. */
class ContextHelper(private val context: Context) {
    /** Sets [tooltip] (with [detail] below it) as the tooltip of [view]; none when [tooltip] is null. */
    fun attachTooltip(view: View, tooltip: Int?, detail: Int?) {
        val text = tooltip?.let { listOfNotNull(context.getString(it), detail?.let(context::getString)).joinToString("\n") }
        TooltipCompat.setTooltipText(view, text)
    }
}
