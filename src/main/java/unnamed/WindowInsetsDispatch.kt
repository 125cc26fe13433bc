/*
 * Sets a view's window insets listener through ViewCompat, as a static call for Java.
 */
package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

object WindowInsetsDispatch {
    @JvmStatic
    fun setListener(view: View, listener: OnApplyWindowInsetsListener) = ViewCompat.setOnApplyWindowInsetsListener(view, listener)
}
