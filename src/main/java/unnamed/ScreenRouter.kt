package unnamed

import android.app.Activity
import android.content.Intent

/** Opens system screens from an activity. */
class ScreenRouter(private val activity: Activity) {
    /** Opens the first of [actions] that some app on the device handles; false when none does. */
    fun open(actions: List<String>): Boolean {
        val intent = actions.map(::Intent).firstOrNull { it.resolveActivity(activity.packageManager) != null }
            ?: return false
        activity.startActivity(intent)
        return true
    }
}
