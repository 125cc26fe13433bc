/*
 * Each entry holds the comparator its list is sorted with; NEWEST, SIZE and DURATION put larger
 * values first.
 */
package unnamed

/** Orders of a media list. */
enum class MediaSort(val comparator: Comparator<MediaItem>) {
    NEWEST(compareByDescending { it.takenMillis }),
    OLDEST(compareBy { it.takenMillis }),
    NAME(compareBy(String.CASE_INSENSITIVE_ORDER) { it.displayName }),
    SIZE(compareByDescending { it.size }),
    DURATION(compareByDescending { it.durationMillis }),
}
