/*
 * Looks up the storage cleanup sheet's views once, by id, from its FrameLayout root, and inflate
 * is the only way to build it. The fields cover the top bar, close button, result list, the action
 * row with its summary, and the keep-one, clear-selection and delete controls.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.superapp.shared.ui.v2.sheet.GlassCircleButton

/** Views of the storage cleanup sheet (v2_sheet_filemanager_cleanup). */
class V2SheetFilemanagerCleanupBinding private constructor(val root: FrameLayout) {
    val sheetTop: FrameLayout = root.findViewById(R.id.sheet_top)
    val cleanupClose: GlassCircleButton = root.findViewById(R.id.cleanup_close)
    /**
     * The list is a RecyclerView, so callers attach its adapter and layout manager here.
     */
    val cleanupList: RecyclerView = root.findViewById(R.id.cleanup_list)
    val cleanupActions: LinearLayout = root.findViewById(R.id.cleanup_actions)
    val cleanupSummary: TextView = root.findViewById(R.id.cleanup_summary)
    val cleanupKeepOne: View = root.findViewById(R.id.cleanup_keep_one)
    val cleanupClearSelection: View = root.findViewById(R.id.cleanup_clear_selection)
    val cleanupDelete: Button = root.findViewById(R.id.cleanup_delete)

    companion object {
        // With attach true the inflater returns the parent, which must then be a FrameLayout
        // holding these ids.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = V2SheetFilemanagerCleanupBinding(
            inflater.inflate(R.layout.v2_sheet_filemanager_cleanup, parent, attach) as FrameLayout,
        )
    }
}
