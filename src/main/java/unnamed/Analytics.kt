package unnamed

import android.util.Log

/**
 * App analytics. Events and the open screen sessions stay on the device and go to the log only;
 * no analytics service is reached.
 */
object Analytics {
    private const val TAG = "Analytics"
    private val sessions = LinkedHashSet<String>()

    @JvmStatic
    fun send(event: AnalyticsEvent, extras: Map<String, String>?) {
        Log.i(TAG, if (extras.isNullOrEmpty()) event.toString() else "$event $extras")
    }

    @JvmStatic
    fun log(name: String, event: Any?) {
        Log.i(TAG, "$name $event")
    }

    /** Opens the session of a screen (e.g. "WEB_APP"); a second open of the same name is kept once. */
    suspend fun register(session: String) {
        synchronized(sessions) { sessions.add(session) }
        Log.i(TAG, "session start $session")
    }

    @JvmStatic
    fun release(session: String) {
        val open = synchronized(sessions) { sessions.remove(session) }
        if (open) Log.i(TAG, "session end $session")
    }
}
