package unnamed

import androidx.preference.PreferenceManager

/** App services shared by the products: the overlay metrics settings and the reminder settings. */
class ServiceLocator private constructor() {
    val metricsSettings: Any = LazyValue { ViewModelDelegates() }

    /** Device care reminders as stored by their switches. */
    class ReminderSettings internal constructor() {
        fun hasActiveReminders(): Boolean {
            val context = checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return REMINDER_KEYS.any { prefs.getBoolean(it, false) }
        }
    }

    companion object {
        @JvmField
        val INSTANCE = ServiceLocator()

        private val REMINDER_KEYS = listOf("battery_reminder", "memory_reminder", "storage_reminder")
        private val reminders = ReminderSettings()

        @JvmStatic
        fun settings(): ReminderSettings = reminders
    }
}
