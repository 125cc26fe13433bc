package unnamed

import android.view.View

/** Installs the press responder of a role on the view (none without one); returns the one replaced. */
fun View.replacePressResponder(role: AccessibilityRole? = null): ViewTagStore.Responder? = ViewTagStore.replace(this, role)
