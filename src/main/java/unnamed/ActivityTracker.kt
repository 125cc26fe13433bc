package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import java.lang.ref.WeakReference

/** Follows the app's screens: keeps their task records up to date and knows the resumed one. */
class ActivityTracker(private val kind: Int = 0) : Application.ActivityLifecycleCallbacks {
    var resumed: WeakReference<Activity>? = null

    private fun record(activity: Activity) = ShortcutPending.find(activity)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        record(activity)?.stopped = false
    }

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
    }

    override fun onActivityStopped(activity: Activity) {
        record(activity)?.stopped = true
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        val record = record(activity) ?: return
        if (activity.isFinishing) {
            record.finished = true
            ShortcutPending.records.remove(record)
        } else {
            // Destroyed by the system: remembered so finish() of the screen above can bring it back.
            record.destroyed = true
            if (record.standardLaunchMode) {
                record.relaunchIntent = Intent(activity.intent)
            }
        }
    }
}
