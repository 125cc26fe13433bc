package unnamed

/** A device care suggestion: its type and the reading behind it, as text. */
data class Recommendation(val type: RecommendationType, val detail: String)
