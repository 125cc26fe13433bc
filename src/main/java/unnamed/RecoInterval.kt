package unnamed

/** How often device care analyses the device in the background. */
enum class RecoInterval(val minutes: Long) {
    MINUTES_15(15),
    MINUTES_30(30),
    HOUR_1(60),
    HOURS_6(360),
    HOURS_12(720),
    DAY_1(1440);

    companion object {
        const val KEY = "devicecare_reco_interval_minutes"

        @JvmField
        val DEFAULT = HOURS_6

        @JvmStatic
        fun current(): RecoInterval = entries.find { it.minutes == PrefsHelper.getLong(DEFAULT.minutes, KEY) } ?: DEFAULT
    }
}
