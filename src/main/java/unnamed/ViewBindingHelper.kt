package unnamed

import android.view.View
import android.view.Window
import androidx.viewbinding.ViewBindings

/** View lookups and the top bar look of the device care sheet. */
object ViewBindingHelper {
    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? = ViewBindings.findChildViewById(root, id)

    /** The top bar takes the surface colour and rises over the list while it is scrolled. */
    @JvmStatic
    fun attachColorGate(list: View, top: View, dialogWindow: Window?, activityWindow: Window?, dimAmount: Float, surfaceColor: Int?) =
        ViewUtils.styleSheetWindow(list, top, dialogWindow, activityWindow, dimAmount, surfaceColor)
}
