package unnamed

/** Orders apps by a key in the order of [keys]: 0 and 1 the size, 2 and 3 the last update. */
class SortKeySelector(private val keys: SortKeyComparator, private val kind: Int) : Comparator<SortedAppItem> {
    private fun key(item: SortedAppItem): Long? = if (kind < 2) item.sizeBytes else item.updatedAt

    override fun compare(a: SortedAppItem, b: SortedAppItem): Int = keys.compareKeys(key(a), key(b))
}
