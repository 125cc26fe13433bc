/*
 * Forwards a window insets listener to ViewCompat, where passing null clears the listener from the
 * view.
 */
package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

/** Registers view callbacks through the compat layer. */
object ViewCallbackRegistrar {
    @JvmStatic
    fun setOnApplyWindowInsetsListener(view: View, listener: OnApplyWindowInsetsListener?) =
        ViewCompat.setOnApplyWindowInsetsListener(view, listener)
}
