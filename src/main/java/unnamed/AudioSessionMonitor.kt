/*
 * Follows the effect-control broadcasts of players in a state flow. Nothing updates until restart
 * has registered a receiver, and each later restart replaces the previous one.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.audiofx.AudioEffect
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.MutableStateFlow

/** The audio session that players announce for effects (0, the output mix, while none is open). */
object AudioSessionMonitor {
    @JvmField
    val session = MutableStateFlow(0)

    private var receiver: BroadcastReceiver? = null

    private class SessionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0)
            // A close clears only the current session: open 12, open 15, close 12 leaves 15.
            if (intent.action == AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION) session.value = id
            else if (session.value == id) session.value = 0
        }
    }

    /** Listens again for players opening and closing their sessions. */
    @JvmStatic
    fun restart() {
        // Without an application this does nothing, and any earlier receiver stays registered.
        val context = AppHolder.application ?: return
        // runCatching absorbs the exception unregisterReceiver throws for a receiver that is no
        // longer registered.
        receiver?.let { runCatching { context.unregisterReceiver(it) } }
        val filter = IntentFilter(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION)
        filter.addAction(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION)
        // Exported, since these broadcasts are sent by other apps' players.
        receiver = SessionReceiver().also { ContextCompat.registerReceiver(context, it, filter, ContextCompat.RECEIVER_EXPORTED) }
    }
}
