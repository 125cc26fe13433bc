package unnamed

import android.content.Context
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.filemanager.v2.FileManagerActivity

/** Opens the file manager's places: a screen by its menu id, a category in the storage list. */
class CategoryRegistry(private val activity: FileManagerActivity, private val viewModel: () -> FileManagerViewModel) {
    fun entries(): List<CategoryItem> = CategoryItem.entries

    fun label(context: Context, item: CategoryItem): String = context.getString(item.label)

    fun icon(item: CategoryItem): Int = item.icon

    fun handleItemId(itemId: Int): Boolean {
        val item = CategoryItem.entries.firstOrNull { it.menuId == itemId } ?: return false
        select(item)
        return true
    }

    fun select(item: CategoryItem) {
        ActiveCategory.set(item)
        val vm = viewModel()
        vm.setCategory(if (item.key == null) null else item.source())
        vm.setHome(item == CategoryItem.HOME)
        val destination = if (item == CategoryItem.HOME) R.id.fileManagerHomeFragment else R.id.storageFragment
        activity.navigateTopLevel(activity.mainNavController(), destination)
    }
}
