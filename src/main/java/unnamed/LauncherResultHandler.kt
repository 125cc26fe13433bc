package unnamed

import androidx.activity.result.ActivityResultCallback
import com.torlelio.superapp.product.filemanager.v2.storage.StorageFragment

/** Back from the access screen (0) or the permission request (1): the storage list loads once access is granted. */
class LauncherResultHandler(private val fragment: StorageFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        if (fragment.view == null || !fragment.hasStoragePermission()) return
        fragment.loadFolder(fragment.currentPath.ifEmpty { fragment.getStorageRootPath() })
    }
}
