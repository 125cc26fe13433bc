package unnamed

import android.view.View
import java.lang.ref.WeakReference

/** The view a screen was opened from, for the scale-up transition. */
object TransitionHolder {
    @JvmStatic
    var sourceView: WeakReference<View>? = null

    @JvmStatic
    var recordedAt = 0L
}
