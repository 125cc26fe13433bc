package unnamed

import android.app.Activity

/** Whether a settings page may be opened from [activity]: it needs a key. */
object AccessPolicy {
    fun canOpen(key: String?, activity: Activity): Boolean = !key.isNullOrEmpty()
}
