package unnamed

import android.view.KeyEvent
import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity

/** D-pad up on the search bar scrolls the list back to its top; the key still reaches the bar. */
class DownloadsKeyListener(private val activity: DownloadsActivity, @Suppress("UNUSED_PARAMETER") flags: Int) :
    View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_PAGE_UP)) {
            val list = activity.binding.recyclerView as androidx.recyclerview.widget.RecyclerView
            list.post { list.smoothScrollToPosition(0) }
        }
        return false
    }
}
