package unnamed

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.MutableLiveData
import com.quanoro.tvsearch.R

/**
 * The overflow menu of a product's toolbar: the screen's own actions (from [items]) or the common
 * ones, and the handling of the common ones (settings opens the app's settings).
 */
class ToolbarManager(
    val activity: Activity,
    private val items: (() -> List<HomeOverflowAction>)? = null,
    private val onAction: ((HomeOverflowAction, MenuItem) -> Unit)? = null,
) {
    private var screenActions: (() -> List<ToolbarActionItem>)? = null
    private var onScreenAction: ((Enum<*>) -> Boolean)? = null

    /** A screen's own toolbar actions, shown as icons beside the common ones; a picked one (its id) goes to [onPick]. */
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity, actions: () -> List<ToolbarActionItem>, onPick: (Nothing) -> Boolean) : this(activity) {
        screenActions = actions
        onScreenAction = onPick as (Enum<*>) -> Boolean
    }

    private var onSettingsClick: (() -> Unit)? = null

    /** The video player's form: settings goes to [onSettingsClick]. */
    constructor(activity: Activity, @Suppress("UNUSED_PARAMETER") onSearchClick: () -> Unit, onSettingsClick: () -> Unit) : this(activity) {
        this.onSettingsClick = onSettingsClick
    }

    var menu: Menu? = null
    var menuInitialized = false
    val appId: String get() = AppIdProvider.appId(activity)
    var appUpdater: UpdateTasks? = null
    var currentState: UpdateMode = UpdateMode.NONE
    val isUpdateAvailable = MutableLiveData(false)
    val isUpdateDownloaded = MutableLiveData(false)

    /** Shows the update item that [state] asks for. */
    fun updateMenu(menu: Menu, state: UpdateMode) {
        menu.findItem(R.id.action_app_update_check)?.isVisible = state == UpdateMode.CHECK
        isUpdateAvailable.value = state == UpdateMode.DOWNLOAD || state == UpdateMode.COMPLETE
        isUpdateDownloaded.value = state == UpdateMode.COMPLETE
    }

    fun inflateMenu(menu: Menu) {
        screenActions?.invoke()?.forEach { item ->
            menu.add(Menu.NONE, Menu.FIRST + item.id.ordinal, item.id.ordinal, item.title)
                .setIcon(item.icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        val actions = items?.invoke() ?: listOf(HomeOverflowAction.SETTINGS)
        actions.forEachIndexed { order, action -> menu.add(Menu.NONE, action.id, order, action.titleRes) }
    }

    fun inflate(menu: Menu) = inflateMenu(menu)
    fun createMenu(menu: Menu) = inflateMenu(menu)
    fun populateMenu(menu: Menu) = inflateMenu(menu)
    fun setupMenu(menu: Menu) = inflateMenu(menu)

    /** The common actions; false for one the screen handles itself. */
    fun handleItem(itemId: Int): Boolean = when (itemId) {
        in Menu.FIRST until Menu.FIRST + ItemId.entries.size -> screenActions?.invoke()
            ?.firstOrNull { Menu.FIRST + it.id.ordinal == itemId }?.let { onScreenAction?.invoke(it.id) } == true
        R.id.action_settings -> {
            onSettingsClick?.invoke() ?: activity.startActivity(Intent().setClassName(activity, SETTINGS_SCREEN))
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
