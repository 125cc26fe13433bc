package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.filemanager.v2.storage.StorageFragment

/** The storage list's top bar is lifted while the list is scrolled away from its start. */
class FileListScrollListener(private val fragment: StorageFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val bar = fragment.binding?.layoutBreadcrumb?.parent as? android.view.View ?: return
        bar.elevation = if (recyclerView.canScrollVertically(-1)) 4 * recyclerView.resources.displayMetrics.density else 0f
    }
}
