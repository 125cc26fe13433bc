package unnamed

import android.os.HandlerThread

/** The app's background thread for screen housekeeping, started with the first screen. */
class Scheduler {
    private var thread: HandlerThread? = null

    @Synchronized
    fun start() {
        if (thread != null) return
        thread = HandlerThread("app-scheduler").also { it.start() }
    }

    companion object {
        @JvmStatic
        val instance = Scheduler()
    }
}
