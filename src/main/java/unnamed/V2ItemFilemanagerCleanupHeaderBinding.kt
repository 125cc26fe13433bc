/*
 * Holds the storage cleanup header's views, each looked up once by id from the root while the
 * binding is built. The private constructor leaves inflate as the only way to make one, so lookups
 * run against whatever view the inflater returns. Every field is looked up eagerly, so each id
 * must be present in that view. The fields cover the cleanup kind rows, hint and scope texts, the
 * permission prompt and its button, scan and stop controls, the progress bar and status, the
 * report, the cache clearing, and the free storage entry.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.LinearProgressIndicator

/** Views of the storage cleanup's header (v2_item_filemanager_cleanup_header). */
class V2ItemFilemanagerCleanupHeaderBinding private constructor(val root: LinearLayout) {
    /**
     * The kind rows are typed only as View, so callers reach nothing beyond View members without a
     * cast.
     */
    val cleanupKindDuplicates: View = root.findViewById(R.id.cleanup_kind_duplicates)
    val cleanupKindInstallers: View = root.findViewById(R.id.cleanup_kind_installers)
    val cleanupKindLarge: View = root.findViewById(R.id.cleanup_kind_large)
    val cleanupKindTemporary: View = root.findViewById(R.id.cleanup_kind_temporary)
    val cleanupHint: TextView = root.findViewById(R.id.cleanup_hint)
    val cleanupScope: TextView = root.findViewById(R.id.cleanup_scope)
    val cleanupPermission: View = root.findViewById(R.id.cleanup_permission)
    /**
     * Button fields use the component library's Button type, and each must match the class the
     * layout declares for that id.
     */
    val cleanupAllowAccess: Button = root.findViewById(R.id.cleanup_allow_access)
    val cleanupScan: Button = root.findViewById(R.id.cleanup_scan)
    val cleanupStop: View = root.findViewById(R.id.cleanup_stop)
    val cleanupStopLabel: TextView = root.findViewById(R.id.cleanup_stop_label)
    /**
     * Progress is the component library's linear indicator, and the layout must declare that class
     * at this id.
     */
    val cleanupProgress: LinearProgressIndicator = root.findViewById(R.id.cleanup_progress)
    val cleanupStatus: TextView = root.findViewById(R.id.cleanup_status)
    val cleanupReport: View = root.findViewById(R.id.cleanup_report)
    val cleanupReportText: TextView = root.findViewById(R.id.cleanup_report_text)
    val cleanupReportDone: View = root.findViewById(R.id.cleanup_report_done)
    val cleanupCacheTitle: View = root.findViewById(R.id.cleanup_cache_title)
    val cleanupCacheBody: View = root.findViewById(R.id.cleanup_cache_body)
    val cleanupClearCache: Button = root.findViewById(R.id.cleanup_clear_cache)
    val cleanupCacheResult: TextView = root.findViewById(R.id.cleanup_cache_result)
    val cleanupFreeStorage: View = root.findViewById(R.id.cleanup_free_storage)

    companion object {
        // With attach true, LayoutInflater returns the parent rather than the header, so the
        // parent must then be a LinearLayout that holds these ids.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = V2ItemFilemanagerCleanupHeaderBinding(
            inflater.inflate(R.layout.v2_item_filemanager_cleanup_header, parent, attach) as LinearLayout,
        )
    }
}
