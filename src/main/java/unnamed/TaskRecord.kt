package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import java.lang.ref.WeakReference

/** One screen of a task, kept so a screen the system destroyed can be brought back. */
class TaskRecord(val key: String, val taskId: Int, val name: String) {
    var activityRef: WeakReference<Activity>? = null
    var destroyed = false
    var finished = false
    var stopped = false
    var standardLaunchMode = false
    var restoring = false
    var savedState: Bundle? = null
    var relaunchIntent: Intent? = null
}
