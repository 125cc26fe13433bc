package unnamed

/** What a long press landed on, and its link, address or image source. */
data class HitTestResult(val type: HitTestType = HitTestType.UNKNOWN, val extra: String? = null)
