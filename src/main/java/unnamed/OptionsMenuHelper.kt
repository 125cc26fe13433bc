package unnamed

import android.app.Activity
import android.view.Menu
import android.view.MenuItem

/** The paywall's toolbar: up closes it. */
class OptionsMenuHelper(private val activity: Activity, @Suppress("unused") private val kind: Byte) {
    fun onItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return false
        activity.finish()
        return true
    }

    companion object {
        @JvmStatic
        fun createMenu(@Suppress("UNUSED_PARAMETER") helper: OptionsMenuHelper, @Suppress("UNUSED_PARAMETER") menu: Menu): Boolean = true
    }
}
