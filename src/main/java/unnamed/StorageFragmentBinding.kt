package unnamed

import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView

/** Views of the storage list (v2_fragment_filemanager_storage). */
class StorageFragmentBinding(
    val root: CoordinatorLayout,
    val btnCancelSelection: Button,
    val btnCopySelected: Button,
    val btnDeleteSelected: Button,
    val btnSelectAll: Button,
    val btnShareSelected: Button,
    val btnZipSelected: Button,
    val cardMultiSelect: GlassCardLayout,
    val layoutBreadcrumb: LinearLayout,
    val layoutRestricted: LinearLayout,
    val nsvInfoContainer: LazyContentView,
    val rvFiles: RecyclerView,
    val tvEmpty: TextView,
    val tvSelectedCount: TextView,
)
