/*
 * Wraps an activity's SplashHandle, exposed only as an untyped impl.
 */
package unnamed

import android.app.Activity

class SplashHolder(activity: Activity) {
    val impl: Any = SplashHandle(activity)
}
