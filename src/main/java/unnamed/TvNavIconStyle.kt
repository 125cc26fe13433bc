package unnamed

/** No navigation icon on TV: the remote's back key leaves the screen. */
object TvNavIconStyle : NavIconState {
    override val resId = 0
}
