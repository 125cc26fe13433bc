package unnamed

/** The app's settings store and the device-care reminder state, for screens that read them. */
class SettingsRepository private constructor() {
    @JvmField
    val store: SettingsStore = SettingsStore.shared

    /** True while any device-care reminder is switched on. */
    fun hasActiveReminder(): Boolean = ServiceLocator.settings().hasActiveReminders()

    companion object {
        @JvmField
        val INSTANCE = SettingsRepository()

        @JvmStatic
        fun get(): SettingsRepository = INSTANCE
    }
}
