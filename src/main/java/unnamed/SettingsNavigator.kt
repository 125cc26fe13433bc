/*
 * Starts the settings activity by class name, passing the page key as "extra_fragment" and any
 * arguments as "extra_fragment_args".
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Opens a page of the app's settings by its key. */
object SettingsNavigator {
    @JvmStatic
    fun open(activity: Activity, key: String, args: Bundle?) {
        val intent = Intent().setClassName(activity, SETTINGS_SCREEN).putExtra("extra_fragment", key)
        // With null args, the arguments extra is left out rather than set to null.
        if (args != null) intent.putExtra("extra_fragment_args", args)
        activity.startActivity(intent)
    }

    private const val SETTINGS_SCREEN = "com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity"
}
