package unnamed

import android.content.Intent
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** View and work helpers: a work scope, app-internal broadcasts, and a step run before the next draw. */
object ViewAccessibility2 {
    /** A scope for background work running in [context]. */
    @JvmStatic
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    /** Marks [intent] as a broadcast the app sends to itself that must be delivered promptly. */
    @JvmStatic
    fun prepareIntent(intent: Intent) {
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
    }

    /** Runs [action] once, just before [view] is next drawn (after its first layout). */
    @JvmStatic
    fun runOnPreDraw(view: View, action: Runnable) {
        OneShotPreDrawListener.add(view, action)
    }
}
