package unnamed

import android.content.Intent
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** Scope, intent and view helpers. */
object ViewAccessibility2 {
    @JvmStatic
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    /** Keeps an app-internal broadcast to registered receivers only and away from stopped apps. */
    @JvmStatic
    fun prepareIntent(intent: Intent) {
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY or Intent.FLAG_EXCLUDE_STOPPED_PACKAGES)
    }

    /** Runs [action] once, just before [view] is next drawn. */
    @JvmStatic
    fun runOnPreDraw(view: View, action: Runnable) {
        OneShotPreDrawListener.add(view, action)
    }
}
