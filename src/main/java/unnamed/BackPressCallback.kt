package unnamed

import androidx.activity.OnBackPressedCallback
import com.torlelio.superapp.product.filemanager.v2.storage.StorageFragment
import java.io.File

/** Back in the storage list: ends the selection, then goes up a folder, then leaves the list. */
class BackPressCallback(private val fragment: StorageFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val path = fragment.currentPath
        when {
            fragment.fileAdapter.selectionMode -> fragment.fileAdapter.clearSelection()
            fragment.viewModel.category.value == null && path.isNotEmpty() && path !in fragment.selectedPaths &&
                path != fragment.getStorageRootPath() -> fragment.viewModel.openPath(File(path).parent, fragment.paneType)
            else -> fragment.navigateUp()
        }
    }
}
