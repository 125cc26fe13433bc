package unnamed

import android.app.Activity

/** The disclaimer load of the first-run screen, made on the background context. */
class DisclaimerCoroutine(val activity: Activity)
