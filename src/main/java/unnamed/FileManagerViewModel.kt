package unnamed

import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.filemanager.model.FileModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

/** State of the file manager shared by its screens: the open paths, category, storages and the clipboard. */
class FileManagerViewModel : ViewModel() {
    val leftPath = MutableLiveData<String?>()
    val rightPath = MutableLiveData<String?>()
    val category = MutableLiveData<SessionSource?>()
    val isHomeVisible = MutableLiveData(true)
    val dualPane = ObservableFlag(false)
    val storageVolumes = MutableLiveData<List<FileModel>>(emptyList())

    val clipboardFile = MutableLiveData<FileModel?>()
    val clipboardMove = MutableLiveData(false)
    val clipboardReady = MutableLiveData(false)

    /** Further files copied or cut together with [clipboardFile]. */
    var clipboardMore: List<FileModel> = emptyList()

    /** The paste bar shows while a copied or cut file waits. */
    val pasteVisible: LiveData<Boolean> = clipboardReady.map { it == true }

    fun setLeftPath(path: String?, side: SideEnum) {
        (if (side == SideEnum.RIGHT) rightPath else leftPath).value = path
    }

    /** Opens a folder in a pane, leaving any category. */
    fun openPath(path: String?, side: SideEnum) {
        category.value = null
        setLeftPath(path, side)
    }

    fun setHome(home: Boolean) {
        isHomeVisible.value = home
    }

    fun setCategory(value: SessionSource?) {
        category.value = value
    }

    /** Makes the panes load their folders again. */
    fun refresh() {
        leftPath.value = leftPath.value
        rightPath.value = rightPath.value
    }

    suspend fun resetToHomeSilently() {
        isHomeVisible.postValue(true)
    }

    /** Lists the storage volumes: the shared storage first, then removable ones. */
    suspend fun loadStorage() {
        val context = AppHolder.application ?: return
        val volumes = withContext(Dispatchers.IO) {
            val internal = Environment.getExternalStorageDirectory()
            // Each volume's app folder lies under <volume root>/Android/data.
            val roots = listOf(internal) + ContextCompat.getExternalFilesDirs(context, null).filterNotNull()
                .filter { "/Android/data/" in it.absolutePath }
                .map { File(it.absolutePath.substringBefore("/Android/data")) }
                .filter { it.absolutePath != internal.absolutePath }
            roots.distinct().mapIndexed { index, root ->
                val name = if (index == 0) context.getString(R.string.filemanager_storage_internal) else root.name
                FileModel(root.absolutePath, name, root.totalSpace, root.lastModified(), true, "", false)
            }
        }
        storageVolumes.value = volumes
    }

    /** Copies or moves the clipboard file into the open folder, then empties the clipboard. */
    fun paste() {
        val files = listOfNotNull(clipboardFile.value) + clipboardMore
        if (files.isEmpty()) return cancelPaste()
        val target = leftPath.value ?: return
        val move = clipboardMove.value == true
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                for (file in files) {
                val source = File(file.path)
                var dest = File(target, source.name)
                // A name taken in the folder gets a number: "a.txt" becomes "a (1).txt".
                var n = 1
                while (dest.exists()) dest = File(target, "${source.nameWithoutExtension} (${n++})" +
                    (if (source.extension.isEmpty()) "" else ".${source.extension}"))
                if (!(move && source.renameTo(dest))) {
                    try {
                        source.copyRecursively(dest)
                    } catch (e: IOException) {
                        // Drop the partial copy and keep the source.
                        dest.deleteRecursively()
                        continue
                    }
                    if (move) source.deleteRecursively()
                }
                }
            }
            cancelPaste()
            refresh()
        }
    }

    fun cancelPaste() {
        clipboardFile.value = null
        clipboardMore = emptyList()
        clipboardMove.value = false
        clipboardReady.value = false
    }

    companion object {
        @JvmField
        val Factory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
    }
}
