/*
 * Finds a descendant of root by id through ViewBindings, returning it typed as the view class the
 * caller expects.
 */
package unnamed

import android.view.View
import androidx.viewbinding.ViewBindings

object ViewBindingUtils {
    @JvmStatic
    fun <T : View> findChildViewById(root: View, id: Int): T? = ViewBindings.findChildViewById(root, id)
}
