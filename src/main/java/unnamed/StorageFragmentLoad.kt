package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.filemanager.v2.storage.StorageFragment
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Sets up the storage list once its view exists: the file rows, the selection bar's buttons, the
 * access request, back handling, and loading whatever folder or category its pane is told to show.
 */
class StorageFragmentLoad(
    private val fragment: StorageFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val binding = fragment.binding ?: return
        val owner = fragment.viewLifecycleOwner
        val vm = fragment.viewModel
        fragment.sortOrder = ItemKind.fromSettings()
        val adapter = SearchAdapter(::open, SearchResultDiff(), fragment::showFileActions)
        adapter.selectable = true
        adapter.onSelectionChanged = fragment::updateSelectionUi
        fragment.fileAdapter = adapter
        binding.rvFiles.layoutManager = LinearLayoutManager(fragment.requireContext())
        binding.rvFiles.adapter = adapter

        binding.btnSelectAll.setOnClickListener { adapter.selectAll() }
        binding.btnCancelSelection.setOnClickListener { adapter.clearSelection() }
        binding.btnCopySelected.setOnClickListener {
            val files = adapter.selectedItems
            if (files.isNotEmpty()) {
                vm.clipboardMore = files.drop(1)
                fragment.setClipboard(files.first(), false)
                adapter.clearSelection()
            }
        }
        binding.btnDeleteSelected.setOnClickListener {
            adapter.selectedItems.takeIf { it.isNotEmpty() }?.let { FileActionCallback.confirmDelete(fragment, it) }
        }
        binding.btnShareSelected.setOnClickListener { FileActionCallback.share(fragment, adapter.selectedItems) }
        binding.btnZipSelected.setOnClickListener {
            val files = adapter.selectedItems.map { File(it.path) }
            if (files.isNotEmpty()) {
                FileActionCallback.work(fragment, R.string.filemanager_zip_done) {
                    val first = files.first()
                    FileActionCallback.zip(files, FileActionCallback.archiveFor(if (files.size == 1) first else File(first.parentFile, "Archive")))
                }
            }
        }
        binding.layoutRestricted.findViewById<android.view.View>(R.id.files_restricted_grant).setOnClickListener { requestAccess() }

        val back = BackPressCallback(fragment)
        fragment.backStackListener = back
        fragment.requireActivity().onBackPressedDispatcher.addCallback(owner, back)

        vm.storageVolumes.observe(owner) { volumes ->
            fragment.selectedPaths.clear()
            volumes.forEach { fragment.selectedPaths.add(it.path) }
        }
        val path = if (fragment.paneType == SideEnum.RIGHT) vm.rightPath else vm.leftPath
        path.observe(owner) { reload(it) }
        vm.category.observe(owner) { reload(path.value) }
    }

    private fun reload(path: String?) {
        when {
            path != null -> fragment.loadFolder(path)
            fragment.paneType == SideEnum.RIGHT -> fragment.showSelectFolderHint()
            else -> fragment.loadFolder(fragment.getStorageRootPath())
        }
    }

    /** A folder opens in the list; a file opens in another app. */
    private fun open(file: com.torlelio.superapp.product.filemanager.model.FileModel) {
        if (file.isDirectory) fragment.viewModel.openPath(file.path, fragment.paneType) else fragment.openFile(file)
    }

    /** All-files access from Android 11, the storage permissions before. */
    private fun requestAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            fragment.openFileLauncher?.launch(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + fragment.requireContext().packageName)),
            )
        } else {
            fragment.pickFolderLauncher?.launch(Checks.requiredPermissions().toTypedArray())
        }
    }
}
