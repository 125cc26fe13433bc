package unnamed

/** Remembers whether a result list is being scrolled, as its scroller reports it. */
class ScrollPolicy : (Boolean) -> Unit {
    var scrolling = false
        private set

    override fun invoke(active: Boolean) {
        scrolling = active
    }
}
