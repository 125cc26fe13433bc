package unnamed

import java.text.Collator

/**
 * Orders apps by name with a locale's collator; the [SortField] form orders size or date keys in
 * its direction, unknown keys last.
 */
class SortKeyComparator private constructor(private val collator: Collator?, private val field: SortField?) : Comparator<SortedAppItem> {
    constructor(collator: Collator, @Suppress("UNUSED_PARAMETER") kind: Int) : this(collator, null)
    constructor(field: SortField, @Suppress("UNUSED_PARAMETER") kind: Int) : this(null, field)

    override fun compare(a: SortedAppItem, b: SortedAppItem): Int = checkNotNull(collator).compare(a.label, b.label)

    fun compareKeys(a: Long?, b: Long?): Int = when {
        a == null && b == null -> 0
        a == null -> 1
        b == null -> -1
        field == SortField.DESCENDING -> b.compareTo(a)
        else -> a.compareTo(b)
    }
}
