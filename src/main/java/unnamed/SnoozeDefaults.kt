package unnamed

/** The snooze length chosen in the device care settings (a day unless set). */
object SnoozeDefaults {
    const val KEY = "devicecare_reco_snooze_duration"

    @JvmStatic
    fun current(): SnoozeDuration =
        SnoozeDuration.entries.find { it.name == Defaults.getString(KEY, "") } ?: SnoozeDuration.DAY
}
