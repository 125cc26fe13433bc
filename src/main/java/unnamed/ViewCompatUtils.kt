package unnamed

import android.view.View
import androidx.core.view.ViewCompat

/** View calls through the compat library. */
object ViewCompatUtils {
    @JvmStatic
    fun setNestedScrollingEnabled(view: View, enabled: Boolean) = ViewCompat.setNestedScrollingEnabled(view, enabled)
}
