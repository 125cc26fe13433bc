/*
 * Holds the bookmarks screen's list and the view shown when empty.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.torlelio.nextui.scroll.LazyContentView

class BookmarksBinding(val list: RecyclerView, val emptyView: LazyContentView)
