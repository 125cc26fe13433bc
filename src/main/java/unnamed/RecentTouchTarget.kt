package unnamed

import android.view.View
import java.lang.ref.Reference

/** The view the user last touched and when, so a dialog opened by that touch can grow out of it. */
object RecentTouchTarget {
    @JvmField
    var target: Reference<View>? = null

    @JvmField
    var touchTimeMillis = 0L

}
