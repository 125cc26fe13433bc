package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.devicecare.v2.health.suggestions.sheet.DeviceCareSheet

/** Once the sheet's top bar is laid out: the list is padded under it (and, on a fresh show, starts at the top). */
class LayoutChangeHandler(private val sheet: DeviceCareSheet, private val scrollToTop: Boolean) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        v.removeOnLayoutChangeListener(this)
        sheet.updateListPadding()
        if (scrollToTop) (sheet.binding?.sheetList as RecyclerView?)?.scrollToPosition(0)
    }
}
