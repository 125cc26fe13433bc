package unnamed

/** Remote switches of device care's notifications. */
object DeviceCareFlags {
    @JvmField
    val recommendationNotify = FlagReader.Flag("devicecare_recommendation_notify", true)

    @JvmField
    val reminders = FlagReader.Flag("devicecare_reminders", true)
}
