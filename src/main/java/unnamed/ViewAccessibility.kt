package unnamed

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/** Gives a view the accessibility class of a role, keeping whatever delegate the view already has. */
object ViewAccessibility {
    @JvmStatic
    fun setRole(view: View, role: AccessibilityRole) {
        val current = ViewCompat.getAccessibilityDelegate(view)
        if (current is RoleDelegate) {
            current.role = role
            return
        }
        ViewCompat.setAccessibilityDelegate(view, RoleDelegate(current, role))
    }

    @JvmStatic
    fun setAccessibilityRole(view: View, role: AccessibilityRole) = setRole(view, role)

    /** A custom control is read as a checkbox when it is checkable, else as a button. */
    @JvmStatic
    fun applyDelegate(view: View) =
        setRole(view, if (view is android.widget.Checkable) AccessibilityRole.SELECTION_CHECKBOX else AccessibilityRole.BUTTON_STANDARD)

    /** Gives [view] its focus and key handling (e.g. a stage that hands focus to its button). */
    @JvmStatic
    fun configure(view: View, focusListener: View.OnFocusChangeListener, keyListener: View.OnKeyListener) {
        view.onFocusChangeListener = focusListener
        view.setOnKeyListener(keyListener)
    }

    /** How many cookies the web engine keeps for a host. */
    @JvmStatic
    fun countCookies(host: String): Int =
        android.webkit.CookieManager.getInstance().getCookie("https://$host")?.split(';')?.count { it.isNotBlank() } ?: 0

    /** The role given to a view, or null. */
    @JvmStatic
    fun roleOf(view: View): AccessibilityRole? = (ViewCompat.getAccessibilityDelegate(view) as? RoleDelegate)?.role

    private class RoleDelegate(val original: AccessibilityDelegateCompat?, var role: AccessibilityRole) :
        AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            if (original != null) {
                original.onInitializeAccessibilityNodeInfo(host, info)
            } else {
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
            info.className = role.className
        }

        override fun performAccessibilityAction(host: View, action: Int, args: android.os.Bundle?): Boolean =
            original?.performAccessibilityAction(host, action, args) ?: super.performAccessibilityAction(host, action, args)

        override fun getAccessibilityNodeProvider(host: View) = original?.getAccessibilityNodeProvider(host)

        override fun onInitializeAccessibilityEvent(host: View, event: android.view.accessibility.AccessibilityEvent) {
            if (original != null) {
                original.onInitializeAccessibilityEvent(host, event)
            } else {
                super.onInitializeAccessibilityEvent(host, event)
            }
            event.className = role.className
        }
    }
}
