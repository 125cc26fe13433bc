package unnamed

import android.os.Environment
import com.torlelio.superapp.product.filemanager.model.FileModel

/** What the file search shows before anything is typed: the files changed last. */
class SearchSuggestions private constructor() {
    fun recentFiles(limit: Int = 20): List<FileModel> =
        Environment.getExternalStorageDirectory().walkTopDown().filter { it.isFile }
            .sortedByDescending { it.lastModified() }.take(limit).map(SearchAdapter::model).toList()

    companion object {
        @JvmStatic
        fun create() = SearchSuggestions()
    }
}
