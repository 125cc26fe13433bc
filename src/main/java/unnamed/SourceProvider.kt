package unnamed

/** Ad placements of a list screen. Stand-in: no ad service is reached, so no ad is ever filled. */
class SourceProvider(@Suppress("UNUSED_PARAMETER") flags: Int)
