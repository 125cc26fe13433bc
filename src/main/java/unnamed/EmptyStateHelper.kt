/*
 * One binding pass wires a fragment's grid, its empty view and buttons, then follows the item flow
 * and the column setting together for the view's lifetime. Each emission stores the list, which
 * taps and the empty-trash action read later, resizes the grid and switches between list, empty
 * message and media access request. The source decides whether a tap opens the viewer or a
 * restore-or-delete dialog.
 */
package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.dialog.DialogFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Shows a page's items in the grid, or its empty state (or the access request when the app may
 * read no media). A tap opens the viewer; in the trash it offers restore and delete, and the page's
 * action empties the trash.
 */
class EmptyStateHelper(
    private val fragment: Fragment,
    private val binding: GridFragmentBinding,
    val viewModel: AlbumViewModel,
    private val callbacks: ActivityCallbacks,
    private val albumSource: AlbumSource = AlbumSource.LIBRARY,
    private val sourceAlbumId: String? = null,
) {
    /** [defaults] 48: a library page; 32: the trash. */
    constructor(fragment: Fragment, binding: GridFragmentBinding, viewModel: AlbumViewModel, callbacks: ActivityCallbacks, defaults: Int) :
        this(fragment, binding, viewModel, callbacks, if (defaults == 32) AlbumSource.TRASH else AlbumSource.LIBRARY)

    /**
     * The last emitted list; tap handling and emptying the trash read it.
     */
    private var items: List<MediaItem> = emptyList()
    private val adapter = MediaSectionAdapter(callback = ::onItemClick)

    fun bind(items: Flow<List<MediaItem>>, titleRes: Int, messageRes: Int, hideCreateAlbum: Boolean = false) {
        // The starting span count; later column changes arrive through the collected flow.
        val layoutManager = GridLayoutManager(fragment.requireContext(), viewModel.columns.value as Int)
        binding.gridList.layoutManager = layoutManager
        binding.gridList.adapter = adapter
        binding.emptyAction.setOnClickListener { callbacks.requestMediaPermissions() }
        binding.action.setOnClickListener { confirmEmptyTrash() }
        // Tied to the view lifecycle, so collection stops when the fragment's view is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            // Re-renders when either the items or the column count changes.
            combine(items, viewModel.columns.flow) { list, columns -> list to columns as Int }.collect { (list, columns) ->
                this@EmptyStateHelper.items = list
                layoutManager.spanCount = columns
                adapter.submitList(list)
                // The access request is shown only for an empty list with no readable permission;
                // a non-empty list never shows it.
                val noAccess = list.isEmpty() && !canRead()
                binding.gridList.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                binding.empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                binding.emptyTitle.setText(if (noAccess) R.string.media_access_title else titleRes)
                binding.emptyMessage.setText(if (noAccess) R.string.media_access_message else messageRes)
                binding.emptyAction.visibility = if (noAccess) View.VISIBLE else View.GONE
                // The empty-trash action shows only on a trash page that has items.
                binding.action.visibility = if (albumSource == AlbumSource.TRASH && list.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Same as bind, with hideCreateAlbum passed on.
     */
    fun c(items: Flow<List<MediaItem>>, titleRes: Int, messageRes: Int, hideCreateAlbum: Boolean) =
        bind(items, titleRes, messageRes, hideCreateAlbum)

    private fun canRead(): Boolean {
        val context = fragment.requireContext()
        // True once any permission type is in a state other than NONE, so partial access counts as
        // readable.
        return MediaPermissionType.entries.any { MediaPermissions.state(context, setOf(it)) != MediaPermissionState.NONE }
    }

    private fun onItemClick(item: MediaItem) {
        if (albumSource != AlbumSource.TRASH) {
            // The whole current list goes to the viewer, opened at the tapped item as video or
            // image.
            callbacks.openItems(items, item, if (item.isVideo()) MediaType.VIDEO else MediaType.IMAGE, viewModel.sortOrder.value as MediaSort)
            return
        }
        // In the trash a tap offers a choice: item 0 restores (requestTrash with false), item 1
        // deletes for good.
        DialogFactory.alert(fragment.requireActivity())
            .setTitle(item.displayName)
            .setItems(arrayOf(fragment.getString(R.string.gallery_trash_restore), fragment.getString(R.string.gallery_trash_delete))) { _, which ->
                if (which == 0) viewModel.requestTrash(callbacks, listOf(item), false) else viewModel.requestDelete(callbacks, listOf(item))
            }
            .setNegativeButton(R.string.media_cancel, null)
            .show()
    }

    private fun confirmEmptyTrash() {
        // Taken when the dialog opens, so the delete acts on the items shown then even if the list
        // changes before the tap.
        val trashed = items
        DialogFactory.alert(fragment.requireActivity())
            .setTitle(R.string.gallery_trash_empty)
            .setMessage(R.string.gallery_trash_empty_confirm)
            .setPositiveButton(R.string.gallery_trash_delete) { _, _ -> viewModel.requestDelete(callbacks, trashed) }
            .setNegativeButton(R.string.media_cancel, null)
            .show()
    }
}
