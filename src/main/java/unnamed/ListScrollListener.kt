package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.devicecare.v2.health.suggestions.sheet.DeviceCareSheet

/** The sheet's top bar rises over its list while the list is scrolled away from the top. */
class ListScrollListener(private val sheet: DeviceCareSheet, @Suppress("UNUSED_PARAMETER") kind: Byte) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val top = sheet.binding?.sheetTop as View? ?: return
        top.translationZ = if (recyclerView.canScrollVertically(-1)) top.resources.displayMetrics.density * 4 else 0f
    }
}
