package unnamed

/** The plugins page's banner slot; no ad service is in the app, so no banner is ever filled. */
class BannerAdController(@Suppress("UNUSED_PARAMETER") kind: Int) {
    val filled: Boolean get() = false
}
