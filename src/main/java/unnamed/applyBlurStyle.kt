/*
 * Applies a blur style to a window right away, then again each time the system's cross-window blur
 * switch changes, until the decor view detaches.
 */
package unnamed

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import java.util.function.Consumer

/** Blurs what is behind the window in the given style, following the system's cross-window blur switch. */
fun Window.applyBlurStyle(style: BlurState.Style, action: BackgroundBlurAction) {
    // Below API 31 there is no cross-window blur, so the style is applied once with blur off.
    if (Build.VERSION.SDK_INT < 31) {
        action.apply(this, style, false)
        return
    }
    val manager = context.getSystemService(WindowManager::class.java)
    action.apply(this, style, manager?.isCrossWindowBlurEnabled == true)
    if (manager == null) return
    val listener = Consumer<Boolean> { action.apply(this, style, it) }
    // The listener runs on the main thread. Detaching the decor view removes it and the attach
    // listener too.
    manager.addCrossWindowBlurEnabledListener(context.mainExecutor, listener)
    decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) = Unit

        override fun onViewDetachedFromWindow(view: View) {
            manager.removeCrossWindowBlurEnabledListener(listener)
            view.removeOnAttachStateChangeListener(this)
        }
    })
}
