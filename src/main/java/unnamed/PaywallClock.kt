/*
 * Both times read 0 until they are first recorded. The companion writes them to shared
 * preferences, the instance reads them back, and now supplies wall-clock milliseconds.
 */
package unnamed

/** When the paywall was last shown and dismissed. */
class PaywallClock {
    val lastShown: Long get() = AppPreferences.instance.getLong(SHOWN, 0L)
    val lastDismissed: Long get() = AppPreferences.instance.getLong(DISMISSED, 0L)
    fun now(): Long = System.currentTimeMillis()

    companion object {
        private const val SHOWN = "paywall_last_shown"
        private const val DISMISSED = "paywall_last_dismissed"

        @JvmStatic
        fun recordShown(time: Long) = AppPreferences.instance.putLong(SHOWN, time)

        @JvmStatic
        fun recordDismissed(time: Long) = AppPreferences.instance.putLong(DISMISSED, time)
    }
}
