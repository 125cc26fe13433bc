package unnamed

/** The home page's feed of suggested pages; none is loaded in this build. */
class HomeFeed {
    fun dispose() {}
}
