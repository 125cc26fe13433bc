package unnamed

/** How long a snoozed suggestion stays away. */
enum class SnoozeDuration(val millis: Long) {
    DAY(86_400_000L),
    WEEK(7 * 86_400_000L),
    MONTH(30 * 86_400_000L),
}
