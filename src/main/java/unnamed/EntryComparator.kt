package unnamed

/** Orders catalogue entries by name. */
class EntryComparator(@Suppress("UNUSED_PARAMETER") kind: Byte) : Comparator<AppEntry> {
    override fun compare(a: AppEntry, b: AppEntry): Int = String.CASE_INSENSITIVE_ORDER.compare(a.label, b.label)
}
