package unnamed

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** The window insets a view's window currently has, or null while it is not attached. */
object RootWindowInsets {
    @JvmStatic
    fun fromView(view: View): WindowInsetsCompat? = ViewCompat.getRootWindowInsets(view)

    @JvmStatic
    fun of(view: View): WindowInsetsCompat? = ViewCompat.getRootWindowInsets(view)

    @JvmStatic
    fun get(view: View): WindowInsetsCompat? = ViewCompat.getRootWindowInsets(view)
}
