package unnamed

/** Text of an app in the search results: 14 its name, 15 its package. */
class SearchResultMapper(private val kind: Byte) : (SortedAppItem) -> CharSequence {
    override fun invoke(item: SortedAppItem): CharSequence = if (kind.toInt() == 14) item.label else item.packageName
}
