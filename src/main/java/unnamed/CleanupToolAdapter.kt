package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/** The tools of the file manager's home: the storage cleanup. */
class CleanupToolAdapter(onOpen: () -> Unit) : CategoryCallback({ onOpen() }) {
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val context = recyclerView.context
        rows = listOf(Row(context.getString(R.string.filemanager_tool_cleanup), context.getString(R.string.filemanager_tool_cleanup_summary), R.drawable.files_ic_cleanup))
    }
}
