package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** The screens of the app's tasks and their saved state. */
class ShortcutPending() {
    /** The date labels of device care's lists (made per list; no state of its own). */
    @Suppress("UNUSED_PARAMETER")
    constructor(context: android.content.Context, kind: Byte) : this()

    /** A remote shortcut waiting for QuickSearchActivity to redeem its token. */
    var target: ShortcutTarget? = null
    var argument: String? = null

    constructor(target: ShortcutTarget, argument: String?) : this() {
        this.target = target
        this.argument = argument
    }

    companion object {
        @JvmStatic
        val records = mutableListOf<TaskRecord>()

        @JvmStatic
        var callbacksRegistered = false

        @JvmStatic
        var saveScheduled = false

        @JvmStatic
        var lastStartTime = 0L

        @JvmStatic
        val handler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun find(activity: Activity): TaskRecord? = records.firstOrNull { it.activityRef?.get() === activity }
    }
}
