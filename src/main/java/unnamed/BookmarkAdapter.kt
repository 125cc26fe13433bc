/*
 * Shows a snapshot of the bookmark list as rows, each with a title, a URL and a more button.
 * Clicking a row starts the quick search activity with that URL. The more button's popup either
 * opens an edit dialog or passes the row's current position to onRemove. Edited values pass
 * through BookmarkDeduplicator.sanitize before onUpdate gets them with the position, so an edit
 * with a non-web URL is dropped. The adapter never changes its list itself, so a change only shows
 * after submit is called again.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/**
 * Bookmark rows: a click opens the page in the browser, the menu edits or removes the bookmark at
 * its position.
 */
class BookmarkAdapter(
    private val context: Context,
    private val onRemove: (Int) -> Unit,
    private val onUpdate: (Bookmark, Int) -> Unit,
) : RecyclerView.Adapter<BookmarkAdapter.Holder>() {
    /**
     * Replaced wholesale by submit and copied there, so later changes to the caller's list can't
     * shift positions under bound rows.
     */
    private var items: List<Bookmark> = emptyList()

    fun submit(bookmarks: List<Bookmark>, @Suppress("UNUSED_PARAMETER") queryBlank: Boolean) {
        items = bookmarks.toList()
        // Rebinds every row, because no diff against the old list is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.v2_item_quicksearch_link, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bookmark = items[position]
        // A blank title shows the URL instead; when the URL is null as well, the title line is
        // empty.
        holder.title.text = bookmark.title.ifBlank { bookmark.url }
        holder.url.text = bookmark.url
        holder.itemView.setOnClickListener { open(context, bookmark.url) }
        holder.more.setOnClickListener { anchor ->
            val menu = PopupMenu(context, anchor)
            // Item ids 0 and 1 are what the click listener below uses to tell edit from remove.
            menu.menu.add(0, 0, 0, R.string.bookmark_edit)
            menu.menu.add(0, 1, 1, R.string.bookmark_remove)
            menu.setOnMenuItemClickListener {
                // The position is read at click time, not at bind time, so it stays right after
                // earlier rows were removed; NO_POSITION means the row has left the adapter
                // meanwhile.
                val at = holder.bindingAdapterPosition
                // Any item id other than 0 counts as remove.
                if (at != RecyclerView.NO_POSITION) if (it.itemId == 0) edit(items[at], at) else onRemove(at)
                true
            }
            menu.show()
        }
    }

    private fun edit(bookmark: Bookmark, position: Int) {
        val title = EditText(context).apply { setText(bookmark.title); hint = context.getString(R.string.bookmark_title_hint) }
        val url = EditText(context).apply { setText(bookmark.url); hint = context.getString(R.string.bookmark_url_hint) }
        val fields = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(url)
        }
        // Cancel closes without a callback. OK sanitizes both fields, so a blank URL or one that
        // is not http or https discards the edit without a message.
        AlertDialog.Builder(context)
            .setTitle(R.string.bookmark_edit)
            .setView(fields)
            .setNegativeButton(R.string.download_dialog_cancel, null)
            .setPositiveButton(R.string.parental_control_ok) { _, _ ->
                BookmarkDeduplicator.sanitize(Bookmark(title.text.toString(), url.text.toString()))?.let { onUpdate(it, position) }
            }
            .show()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.link_title)
        val url: TextView = view.findViewById(R.id.link_url)
        val more: View = view.findViewById(R.id.link_more)
    }

    companion object {
        /** Opens [url] in a new tab of the browser. */
        fun open(context: Context, url: String?) {
            // A null URL opens nothing.
            url ?: return
            // FLAG_ACTIVITY_SINGLE_TOP reuses the activity when it is already on top and hands it
            // the URL as a new intent, instead of stacking another copy.
            context.startActivity(
                Intent().setClassName(context, "com.torlelio.superapp.product.quicksearch.v2.QuickSearchActivity")
                    .putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            )
        }
    }
}
