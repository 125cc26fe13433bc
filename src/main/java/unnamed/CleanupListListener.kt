package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.filemanager.v2.cleanup.StorageCleanupSheet

/** The sheet's top bar shows a raised state while the list is scrolled under it. */
class CleanupListListener(private val sheet: StorageCleanupSheet) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        sheet.view?.findViewById<android.view.View>(R.id.sheet_top)?.isActivated = recyclerView.canScrollVertically(-1)
    }
}
