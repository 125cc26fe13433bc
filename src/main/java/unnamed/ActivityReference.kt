package unnamed

import android.app.Activity
import java.lang.ref.WeakReference

/** A weak reference to the activity a window belongs to. */
class ActivityReference(activity: Activity) : WeakReference<Activity>(activity)
