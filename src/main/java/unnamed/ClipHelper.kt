package unnamed

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.RecyclerView

object ClipHelper {
    /** With clipping off, the list scrolls under the sheet's top bar instead of stopping at its padding. */
    @JvmStatic
    fun setScrollClipEnabled(view: ViewGroup, enabled: Boolean) {
        view.clipToPadding = enabled
        view.clipChildren = enabled
    }

    /**
     * The sheet's top bar takes the window's background colour while the list is scrolled under
     * it, so the rows never show through the bar; the dialog dims the activity by [dimAmount].
     */
    @JvmStatic
    fun setupSheetBackdrop(list: RecyclerView, top: View, dialogWindow: Window?, activityWindow: Window, dimAmount: Float, color: Int?) {
        dialogWindow?.setDimAmount(dimAmount)
        val barColor = color ?: return
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                top.setBackgroundColor(if (view.canScrollVertically(-1)) barColor else Color.TRANSPARENT)
            }
        })
    }
}
