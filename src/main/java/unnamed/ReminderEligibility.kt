package unnamed

/** Whether a check-up reminder is due: a reminder switch is on and none was shown in the last day. */
class ReminderEligibility private constructor(private val active: Boolean, private val lastShown: Long) {
    fun isEligible(): Boolean = active && System.currentTimeMillis() - lastShown >= DAY

    companion object {
        const val KEY_LAST = "devicecare_reminder_last"
        private const val DAY = 86_400_000L

        @JvmStatic
        fun current(): ReminderEligibility =
            ReminderEligibility(ServiceLocator.settings().hasActiveReminders(), PrefsHelper.getLong(0L, KEY_LAST))
    }
}
