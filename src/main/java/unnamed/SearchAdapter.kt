/*
 * Shows FileModel rows in a ListAdapter that uses SearchResultDiff to compare lists. Selection is
 * a set of file paths, so it lasts across new lists wherever the same paths come back. toggle,
 * selectAll and clearSelection change that set and then call changed(), which rebinds every row
 * and notifies onSelectionChanged. Each bind reads compact, selectable and selectionMode, so a row
 * only shows a new value for these after it is bound again.
 */
package unnamed

import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.filemanager.model.FileModel
import java.io.File
import java.util.Locale

/**
 * Rows of files (a folder's list or search results). A click opens a file, a long click its actions;
 * in selection mode a click checks or unchecks the file.
 */
class SearchAdapter(
    private val onClick: (FileModel) -> Unit,
    diff: SearchResultDiff,
    private val onLongClick: (FileModel) -> Unit,
) : ListAdapter<FileModel, SearchAdapter.Holder>(diff) {
    /** Compact rows leave out the size and date line. */
    var compact = false
    var selectable = false
    /**
     * Becomes true through toggle or selectAll and false only through clearSelection, so
     * unchecking the last file leaves selection mode on.
     */
    var selectionMode = false
        private set
    var onSelectionChanged: (() -> Unit)? = null
    /**
     * Paths of files that have left currentList stay here; they are ignored until a file with that
     * path is listed again.
     */
    private val selected = LinkedHashSet<String>()
    private val hidden = HiddenFileHelper()

    /**
     * Follows the order of currentList, not the order in which files were selected.
     */
    val selectedItems: List<FileModel> get() = currentList.filter { it.path in selected }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.files_row_icon)
        val name: TextView = view.findViewById(R.id.files_row_name)
        val details: TextView = view.findViewById(R.id.files_row_details)
        val check: CheckBox = view.findViewById(R.id.files_row_check)
    }

    /**
     * Passes the list on unchanged; hidden files are dropped only if the list went through filter
     * first.
     */
    fun submit(list: List<FileModel>) = submitList(list)

    /** The files the lists show: hidden ones only when the setting allows them. */
    fun filter(list: List<FileModel>): List<FileModel> = list.filter { hidden.isShown(it.name) }

    /**
     * False for an empty list, so selectAll on an empty list adds nothing but still turns
     * selection mode on.
     */
    fun allSelected(): Boolean = currentList.isNotEmpty() && currentList.all { it.path in selected }

    fun toggle(file: FileModel) {
        // remove returns false when the path was absent, so one call flips the file in or out.
        if (!selected.remove(file.path)) selected.add(file.path)
        selectionMode = true
        changed()
    }

    /** Selects every file, or none when all were selected. */
    fun selectAll() {
        // With 3 files and 2 selected, all 3 get selected; with all 3 selected, the set is
        // emptied.
        if (allSelected()) selected.clear() else currentList.forEach { selected.add(it.path) }
        selectionMode = true
        changed()
    }

    fun clearSelection() {
        selected.clear()
        selectionMode = false
        changed()
    }

    private fun changed() {
        notifyItemRangeChanged(0, itemCount)
        onSelectionChanged?.invoke()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.files_item_file, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val file = getItem(position)
        val context = holder.itemView.context
        holder.name.text = file.name
        holder.icon.setImageResource(iconFor(file))
        val date = DateUtils.formatDateTime(context, file.lastModified, DateUtils.FORMAT_SHOW_DATE)
        // Folders show only the date, while files show the formatted size, then " · ", then the
        // date.
        holder.details.text = if (file.isDirectory) date else "${Formatter.formatFileSize(context, file.size)} · $date"
        holder.details.visibility = if (compact) View.GONE else View.VISIBLE
        holder.check.visibility = if (selectable && selectionMode) View.VISIBLE else View.GONE
        holder.check.isChecked = file.path in selected
        // Listeners are set again on every bind because holders are reused for other files.
        holder.itemView.setOnClickListener { if (selectable && selectionMode) toggle(file) else onClick(file) }
        holder.itemView.setOnLongClickListener {
            onLongClick(file)
            true
        }
    }

    /**
     * model stores size 0 for folders and lowercases the extension with Locale.US, so "PNG"
     * becomes "png" on any device locale.
     */
    companion object {
        /** A file on disk as a list row. */
        @JvmStatic
        fun model(file: File): FileModel = FileModel(
            file.absolutePath, file.name, if (file.isDirectory) 0L else file.length(), file.lastModified(),
            file.isDirectory, file.extension.lowercase(Locale.US), false,
        )

        /**
         * The first CategoryItem whose extensions contain the file's extension gives the icon;
         * otherwise the generic file icon is used.
         */
        @JvmStatic
        fun iconFor(file: FileModel): Int = when {
            file.isDirectory -> R.drawable.files_ic_folder
            else -> CategoryItem.entries.firstOrNull { file.extension in it.extensions }?.icon ?: R.drawable.files_ic_file
        }
    }
}
