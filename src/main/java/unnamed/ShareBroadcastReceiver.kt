package unnamed

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference
import org.chromium.base.UnownedUserDataKey
import org.chromium.ui.base.WindowAndroid

/**
 * Waits for the share chooser of one window: the chooser's broadcast means a target was picked
 * (outcome 0); the chooser closing without one means the share was cancelled (outcome 3).
 */
class ShareBroadcastReceiver : BroadcastReceiver(), WindowAndroid.IntentCallback {
    var response: WebShareParams.Response? = null
    var activityRef: WeakReference<Activity?> = WeakReference(null)
    var windowRef: WeakReference<WindowAndroid?> = WeakReference(null)
    var action: String? = null
    private var targetChosen = false

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != action || targetChosen) return
        targetChosen = true
        finish(OUTCOME_SHARED)
    }

    override fun onIntentCompleted(resultCode: Int, data: Intent?) {
        if (!targetChosen) finish(OUTCOME_CANCELLED)
    }

    private fun finish(outcome: Int) {
        (response?.target as ShareOutcomeCallback?)?.onOutcome(outcome)
        response = null
        cleanUp()
    }

    /** Unregisters from the activity and leaves the window. */
    fun cleanUp() {
        activityRef.get()?.let { runCatching { it.unregisterReceiver(this) } }
        windowRef.get()?.let { KEY.detachFromHost(it.unownedUserDataHost) }
        activityRef = WeakReference(null)
        windowRef = WeakReference(null)
    }

    companion object {
        @JvmField
        val KEY = UnownedUserDataKey<ShareBroadcastReceiver>()
        private const val OUTCOME_SHARED = 0
        private const val OUTCOME_CANCELLED = 3
    }
}
