/*
 * Runs on the caller's scope and first checks storage permission. It lists files on the IO
 * dispatcher, then, back on the caller's context, filters, sorts and submits them and updates the
 * empty text, breadcrumb and selection UI. list chooses a category's public folder, a recursive
 * search of the storage root, or the plain folder at path.
 */
package unnamed

import android.os.Environment
import android.os.Parcelable
import android.view.View
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.filemanager.model.FileModel
import com.torlelio.superapp.product.filemanager.v2.storage.StorageFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Loads a folder into the storage list, or, with a category, the category's files (the files with its
 * extensions anywhere in the storage, or the files of its folder); sorted as set, scroll kept on reload.
 */
class LoadFolderJob(
    private val fragment: StorageFragment,
    private val path: String,
    private val category: SessionSource?,
    private val scrollState: Parcelable?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing is updated once the fragment's view is gone.
        val binding = fragment.binding ?: return
        val allowed = fragment.hasStoragePermission()
        binding.layoutRestricted.visibility = if (allowed) View.GONE else View.VISIBLE
        if (!allowed) {
            binding.rvFiles.visibility = View.GONE
            binding.tvEmpty.visibility = View.GONE
            return
        }
        val progress = binding.root.findViewById<View>(R.id.progress_bar)
        progress.visibility = View.VISIBLE
        val files = withContext(Dispatchers.IO) { list() }
        fragment.currentPath = path
        val adapter = fragment.fileAdapter
        // The scroll state is restored in the commit callback, after the new list is applied, so
        // the saved position exists.
        adapter.submitList(fragment.sortOrder.sort(adapter.filter(files))) {
            scrollState?.let { fragment.binding?.rvFiles?.layoutManager?.onRestoreInstanceState(it) }
        }
        progress.visibility = View.GONE
        binding.rvFiles.visibility = View.VISIBLE
        // Emptiness is judged on the raw listing, before the adapter's filter.
        binding.tvEmpty.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        binding.tvEmpty.setText(R.string.filemanager_empty_folder)
        fragment.buildBreadcrumb(path)
        fragment.updateSelectionUi()
    }

    private fun list(): List<FileModel> {
        val special = category?.specialPath
        val folder = when {
            special != null -> Environment.getExternalStoragePublicDirectory(special)
            // Matches lowercased extensions across the whole storage tree, so the walk grows with
            // the number of files on the device.
            category != null -> return File(fragment.getStorageRootPath()).walkTopDown()
                .filter { it.isFile && it.extension.lowercase() in category.extensions }
                .map(SearchAdapter::model).toList()
            else -> File(path)
        }
        // A null listFiles result, as for an unreadable path or a path that is not a directory,
        // becomes an empty list.
        return folder.listFiles()?.map(SearchAdapter::model).orEmpty()
    }
}
