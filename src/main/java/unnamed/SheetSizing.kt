package unnamed

import android.app.Activity
import android.view.View

/** A full-height sheet covers at least two thirds of the screen, whatever its content. */
object SheetSizing {
    @JvmStatic
    fun adjust(root: View, activity: Activity) {
        root.minimumHeight = activity.resources.displayMetrics.heightPixels * 2 / 3
    }
}
