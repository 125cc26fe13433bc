package unnamed

import com.torlelio.superapp.product.filemanager.v2.FileManagerActivity

/** On each return to the file manager: lists the storages again (one may have been mounted). */
class CategoryLoadTask(private val activity: FileManagerActivity) {
    suspend fun execute() = activity.fileViewModel().loadStorage()
}
