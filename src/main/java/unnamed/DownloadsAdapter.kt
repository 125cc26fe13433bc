/*
 * Adapter for download rows that maps each item's status to its subtitle, progress bar and main
 * button, and passes taps to the callbacks given at construction. Completed images get thumbnails
 * from ImageLoader, which decodes them on one background thread into a memory cache and then calls
 * LoaderRegistry.loaded with the path. loaderListener, added to LoaderRegistry.listeners at
 * creation, redraws the row whose file path matches the path it is given. submitItems replaces the
 * whole list and redraws every row.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import java.io.File
import java.util.concurrent.Executors

/** Rows of the downloads list: name, state and progress, a pause/resume/open button and a menu. */
class DownloadsAdapter(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") owner: LifecycleOwner,
    private val onOpen: (DownloadItem) -> Unit,
    private val onPause: (String) -> Unit,
    private val onResume: (String) -> Unit,
    private val onCancel: (String) -> Unit,
    private val onDelete: (String) -> Unit,
    private val onMoveToPrivate: (String) -> Unit,
    private val onMoveToDownloads: (String) -> Unit,
    val dataSource: HistoryDataSource?,
    val isSearchList: Boolean,
) : RecyclerView.Adapter<DownloadsAdapter.Holder>() {

    private var items: List<DownloadItem> = emptyList()
    val imageLoader = ImageLoader()
    /**
     * Finds the first row with that path; a path that is no longer in the list, for instance after
     * submitItems replaced it, is ignored.
     */
    val loaderListener: (String) -> Unit = { path ->
        items.indexOfFirst { it.filePath == path }.takeIf { it >= 0 }?.let { notifyItemChanged(it) }
    }

    init {
        LoaderRegistry.listeners.add(loaderListener)
    }

    /** Replaces the rows; [withAdSlot] lets the list's ad source place an ad (none is ever filled). */
    fun submitItems(items: List<DownloadItem>, @Suppress("UNUSED_PARAMETER") withAdSlot: Boolean) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.v2_item_quicksearch_download, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.fileName
        val size = Formatter.formatShortFileSize(context, item.downloadedBytes)
        // A RUNNING item at 2 MB of a known 8 MB shows 25 with both sizes; with an unknown total
        // it shows only the bytes so far, and COMPLETED or any unlisted status shows totalBytes.
        holder.subtitle.text = when (item.status) {
            DownloadItem.RUNNING -> if (item.totalBytes > 0) context.getString(R.string.downloads_state_progress,
                item.progress, size, Formatter.formatShortFileSize(context, item.totalBytes)) else size
            DownloadItem.PAUSED -> context.getString(R.string.downloads_state_paused, size)
            DownloadItem.FAILED -> context.getString(R.string.downloads_state_failed)
            else -> Formatter.formatShortFileSize(context, item.totalBytes)
        }
        // The bar shows for RUNNING, PAUSED and any other unfinished status; progress -1 makes it
        // indeterminate at 0.
        holder.progress.visibility = if (item.isComplete || item.status == DownloadItem.FAILED) View.GONE else View.VISIBLE
        holder.progress.isIndeterminate = item.progress < 0
        holder.progress.progress = item.progress.coerceAtLeast(0)
        // Label and click action follow the same mapping: RUNNING pauses, COMPLETED opens, and any
        // other status, such as PAUSED or FAILED, resumes.
        holder.action.setText(when (item.status) {
            DownloadItem.RUNNING -> R.string.downloads_action_pause
            DownloadItem.COMPLETED -> R.string.downloads_action_open
            else -> R.string.downloads_action_resume
        })
        // Uses the item captured at bind time, so a status change takes effect only after the row
        // is bound again.
        holder.action.setOnClickListener {
            when (item.status) {
                DownloadItem.RUNNING -> onPause(item.id)
                DownloadItem.COMPLETED -> onOpen(item)
                else -> onResume(item.id)
            }
        }
        // A tap on the row opens only completed downloads.
        holder.itemView.setOnClickListener { if (item.isComplete) onOpen(item) }
        holder.more.setOnClickListener { showMenu(it, item) }
        // Only completed images get a thumbnail; load returns null until the background decode is
        // cached, so the placeholder icon shows in the meantime.
        val thumbnail = if (item.isComplete && item.mimeType?.startsWith("image/") == true) imageLoader.load(item.filePath) else null
        if (thumbnail != null) holder.icon.setImageBitmap(thumbnail) else holder.icon.setImageResource(R.drawable.v2_ic_qs_download_file)
    }

    private fun showMenu(anchor: View, item: DownloadItem) {
        val menu = PopupMenu(context, anchor)
        val actions = ArrayList<() -> Unit>()
        fun add(title: Int, action: () -> Unit) {
            // Each menu item's id is its index in actions, so the click handler calls the matching
            // lambda directly; a completed public file gets share 0, delete 1 and move-to-locked
            // 2.
            menu.menu.add(0, actions.size, actions.size, title)
            actions.add(action)
        }
        if (item.isComplete) add(R.string.downloads_action_share) { share(item) }
        if (!item.isComplete) add(R.string.downloads_action_cancel) { onCancel(item.id) }
        add(R.string.downloads_action_delete) { onDelete(item.id) }
        // Moving to the locked folder is offered only for completed public files, while any locked
        // file can be moved back.
        if (item.isComplete && item.folder == FolderType.PUBLIC) add(R.string.downloads_action_move_locked) { onMoveToPrivate(item.id) }
        if (item.folder == FolderType.LOCKED) add(R.string.downloads_action_move_public) { onMoveToDownloads(item.id) }
        menu.setOnMenuItemClickListener { actions[it.itemId](); true }
        menu.show()
    }

    private fun share(item: DownloadItem) {
        // The authority, the package name plus ".downloads", must match a declared FileProvider
        // for getUriForFile to return a URI.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".downloads", File(item.filePath))
        val send = Intent(Intent.ACTION_SEND).setType(item.mimeType ?: "*/*").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The read grant lets the chosen app open the file, and NEW_TASK lets startActivity work
        // when context is not an Activity.
        context.startActivity(Intent.createChooser(send, item.fileName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.download_icon)
        val title: TextView = view.findViewById(R.id.download_title)
        val subtitle: TextView = view.findViewById(R.id.download_subtitle)
        val progress: ProgressBar = view.findViewById(R.id.download_progress)
        val action: Button = view.findViewById(R.id.download_action)
        val more: View = view.findViewById(R.id.download_more)
    }

    /** Thumbnails of downloaded images, decoded off the main thread into [memoryCache]. */
    class ImageLoader {
        val memoryCache: Any = MemoryCache(8 * 1024 * 1024)
        /**
         * Paths whose decode is queued or running.
         */
        private val pending = HashSet<String>()

        fun load(path: String): android.graphics.Bitmap? {
            // Held as Any and cast back here; a cached bitmap returns at once.
            val cache = memoryCache as MemoryCache
            cache.get(path)?.let { return it }
            // add returns false when the path is already pending, so a second bind before the
            // decode finishes queues nothing.
            if (synchronized(pending) { pending.add(path) }) {
                executor.execute {
                    // The first pass reads only the dimensions, then the sample size doubles until
                    // both sides fit in 256 px, so 3000×2000 gives 16, or 187×125.
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(path, bounds)
                    var sample = 1
                    while (bounds.outWidth / sample > 256 || bounds.outHeight / sample > 256) sample *= 2
                    val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
                    // A failed decode caches nothing, and because the path then leaves pending, a
                    // later bind tries again.
                    if (bitmap != null) cache.put(path, bitmap)
                    // pending is cleared and the registry told on the main thread, where the
                    // adapter's notifyItemChanged runs.
                    android.os.Handler(android.os.Looper.getMainLooper()).post {
                        synchronized(pending) { pending.remove(path) }
                        if (bitmap != null) LoaderRegistry.loaded(path)
                    }
                }
            }
            return null
        }

        companion object {
            /**
             * One thread is shared by all loaders, so decodes run one at a time.
             */
            private val executor = Executors.newSingleThreadExecutor()
        }
    }
}
