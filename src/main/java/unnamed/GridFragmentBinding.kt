/*
 * Holds the grid page's views, built by inflate from the grid layout. It also acts as the owner a
 * loader reports to: onGridResult switches between the grid and its empty state by whether the
 * list is empty.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.quanoro.tvsearch.R

/** The grid page of the media screens: filter tabs, an action, the grid and its empty state. */
class GridFragmentBinding(
    val root: FrameLayout,
    val tabs: TabLayout,
    val action: Button,
    val gridList: RecyclerView,
    val empty: View,
    val emptyTitle: TextView,
    val emptyMessage: TextView,
    val emptyAction: Button,
) : GridAdapterBinder.Owner {
    /**
     * c and e are short aliases of root and gridList, as recyclerView is.
     */
    val c: FrameLayout get() = root
    val e: RecyclerView get() = gridList
    val recyclerView: RecyclerView get() = gridList

    /** A page's albums or folders came (kind 2): the grid, or the empty state when there are none. */
    override fun onGridResult(kind: Int, result: Any?) {
        // The result must be a List; any other value fails this cast, and the kind is not
        // consulted.
        val none = (result as List<*>).isEmpty()
        gridList.visibility = if (none) View.GONE else View.VISIBLE
        empty.visibility = if (none) View.VISIBLE else View.GONE
        // The empty texts are set on every result, even when the grid shows, so a later empty
        // result finds them ready.
        emptyTitle.setText(R.string.gallery_albums_empty_title)
        emptyMessage.setText(R.string.gallery_albums_empty_message)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): GridFragmentBinding {
            // attachToRoot is false, so the caller adds root to its container; the layout's root
            // must be a FrameLayout for the cast below.
            val view = inflater.inflate(R.layout.media_fragment_grid, container, false)
            return GridFragmentBinding(
                view as FrameLayout, view.findViewById(R.id.media_grid_tabs), view.findViewById(R.id.media_grid_action),
                view.findViewById(R.id.media_grid_list), view.findViewById(R.id.media_grid_empty),
                view.findViewById(R.id.media_grid_empty_title), view.findViewById(R.id.media_grid_empty_message),
                view.findViewById(R.id.media_grid_empty_action),
            )
        }

        @JvmStatic
        fun a(inflater: LayoutInflater, container: ViewGroup?) = inflate(inflater, container)
    }
}
