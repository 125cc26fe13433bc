/*
 * Adds no menu items of its own and treats only the toolbar's home item as a back press. The other
 * entry points, including both companion helpers, just forward to createMenu or handleItem.
 */
package unnamed

import android.app.Activity
import android.view.Menu
import android.view.MenuItem

/** The options menu of a settings-like screen: the toolbar's up arrow goes back. */
class OptionsMenuDelegate(private val activity: Activity, private val kind: Int = 0) {
    fun createMenu(menu: Menu): Boolean = true

    fun handleItem(item: MenuItem): Boolean {
        // Returning false for any other item lets the host's normal menu handling continue.
        if (item.itemId != android.R.id.home) return false
        activity.onBackPressed()
        return true
    }

    fun onCreateMenu(menu: Menu): Boolean = createMenu(menu)

    fun onItemSelected(item: MenuItem): Boolean = handleItem(item)

    fun handleOptionsItem(item: MenuItem): Boolean = handleItem(item)

    companion object {
        @JvmStatic
        fun createOptionsMenu(delegate: OptionsMenuDelegate, menu: Menu): Boolean = delegate.createMenu(menu)

        @JvmStatic
        fun createMenu(delegate: OptionsMenuDelegate, menu: Menu): Boolean = delegate.createMenu(menu)
    }
}
