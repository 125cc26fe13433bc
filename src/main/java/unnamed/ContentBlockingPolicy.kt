package unnamed

/** What a browser surface asks the content filter to block: nothing, ads, or ads and trackers. */
enum class ContentBlockingPolicy {
    NONE,
    ADS,
    FULL,
}
