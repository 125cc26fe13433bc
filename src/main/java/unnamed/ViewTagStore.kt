/*
 * Keeps at most one press responder per view, which shrinks the view to its role's press scale on
 * touch down and restores full size on up or cancel. The map holds views through weak keys and
 * responders through weak references, so an entry never keeps either alive. While attached, a
 * responder is kept alive by being its view's touch listener.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** The press responders installed on views: each shrinks its view a little while it is pressed. */
object ViewTagStore {
    private val responders = WeakHashMap<View, WeakReference<Responder>>()

    @JvmStatic
    fun find(view: View): Responder? = responders[view]?.get()

    /** Installs a responder for the role (none for null) and returns the one it replaces. */
    @JvmStatic
    fun replace(view: View, role: AccessibilityRole?): Responder? {
        // The old responder is detached first, so its listener and any leftover shrink are gone
        // before the new one is set.
        val previous = responders.remove(view)?.get()
        previous?.detach()
        if (role != null) {
            responders[view] = WeakReference(Responder(view, role).also { it.attach() })
            ViewAccessibility.setRole(view, role)
        }
        return previous
    }

    class Responder(val view: View, val role: AccessibilityRole) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        fun attach() = view.setOnTouchListener(this)

        @SuppressLint("ClickableViewAccessibility")
        internal fun detach() {
            view.setOnTouchListener(null)
            view.animate().cancel()
            view.scaleX = 1f
            view.scaleY = 1f
        }

        fun release() {
            // The entry is removed only if it still points at this responder, so releasing a
            // replaced responder leaves its successor installed.
            if (responders[view]?.get() === this) responders.remove(view)
            detach()
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val target = when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> if (v.isEnabled) role.pressScale else return false
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> 1f
                else -> return false
            }
            if (AnimationSettings.disabled || !AnimationSettings.enabled.value) {
                v.scaleX = target
                v.scaleY = target
            } else {
                v.animate().scaleX(target).scaleY(target).setDuration(120L).start()
            }
            // Returning false lets the view's own click and press handling still receive the
            // event.
            return false
        }
    }
}
