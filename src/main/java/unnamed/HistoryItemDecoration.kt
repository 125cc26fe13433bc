/*
 * Adds 8dp below every row, the last included, converted to pixels and truncated: 22 pixels at
 * density 2.75, 12 at 1.5.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.devicecare.v2.health.suggestions.sheet.HistorySheet

/** Space between the rows of the history sheet. */
class HistoryItemDecoration(@Suppress("UNUSED_PARAMETER") sheet: HistorySheet, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = (8 * view.resources.displayMetrics.density).toInt()
    }
}
