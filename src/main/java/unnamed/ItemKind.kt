/*
 * Each order carries a comparator that sort applies within folders and within files.
 */
package unnamed

import com.torlelio.superapp.product.filemanager.model.FileModel

/** How the storage list is sorted (the "filemanager_sort_order" setting); folders always come first. */
enum class ItemKind(val comparator: Comparator<FileModel>) {
    NAME(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }),
    DATE(compareByDescending { it.lastModified }),
    SIZE(compareByDescending { it.size }),
    TYPE(compareBy<FileModel> { it.extension }.thenBy(String.CASE_INSENSITIVE_ORDER) { it.name });

    /**
     * Sorting on !isDirectory first puts folders ahead, since false orders before true.
     */
    fun sort(files: List<FileModel>): List<FileModel> = files.sortedWith(compareBy<FileModel> { !it.isDirectory }.then(comparator))

    companion object {
        const val KEY = "filemanager_sort_order"

        // A stored name that matches no entry falls back to NAME.
        @JvmStatic
        fun fromSettings(): ItemKind = entries.firstOrNull { it.name == Defaults.getString(KEY, NAME.name) } ?: NAME
    }
}
