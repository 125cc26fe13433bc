package unnamed

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import com.quanoro.tvsearch.R

/**
 * The overflow menu of a product's toolbar: the screen's own actions (from [items]) or the common
 * ones, and the handling of the common ones (settings opens the app's settings).
 */
class ToolbarManager(
    private val activity: Activity,
    private val items: (() -> List<HomeOverflowAction>)? = null,
    private val onAction: ((HomeOverflowAction, MenuItem) -> Unit)? = null,
) {
    fun inflateMenu(menu: Menu) {
        val actions = items?.invoke() ?: listOf(HomeOverflowAction.SETTINGS)
        actions.forEachIndexed { order, action -> menu.add(Menu.NONE, action.id, order, action.titleRes) }
    }

    fun inflate(menu: Menu) = inflateMenu(menu)
    fun createMenu(menu: Menu) = inflateMenu(menu)
    fun populateMenu(menu: Menu) = inflateMenu(menu)
    fun setupMenu(menu: Menu) = inflateMenu(menu)

    /** The common actions; false for one the screen handles itself. */
    fun handleItem(itemId: Int): Boolean = when (itemId) {
        R.id.action_settings -> {
            activity.startActivity(Intent().setClassName(activity, SETTINGS_SCREEN))
            true
        }
        else -> false
    }

    fun handle(itemId: Int) = handleItem(itemId)
    fun onItemSelected(itemId: Int) = handleItem(itemId)
    fun handleMenuItem(itemId: Int) = handleItem(itemId)

    /** An action picked from the screen's own list (e.g. an overflow sheet) goes to the screen. */
    fun select(action: HomeOverflowAction, sender: MenuItem) = onAction?.invoke(action, sender)

    private companion object {
        const val SETTINGS_SCREEN = "com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity"
    }
}
