/*
 * Tracks whether the soft keyboard is showing by reading the decor view's root insets on each
 * global layout. The listener is added at construction and removed by close.
 */
package unnamed

import android.view.ViewTreeObserver
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.io.Closeable

/** Follows whether the soft keyboard of a window is showing. */
class WindowInput(private val window: Window) : Closeable, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Stays false until the first layout pass.
     */
    var imeVisible = false
        private set

    init {
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        // Missing insets, as before the view is attached, count as hidden.
        imeVisible = ViewCompat.getRootWindowInsets(window.decorView)?.isVisible(WindowInsetsCompat.Type.ime()) == true
    }

    override fun close() {
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
