package unnamed

/** No navigation icon: the screen is a home. */
object IconDefault : NavIconState {
    override val resId = 0
    val instance get() = this
    val icon get() = this

    @JvmStatic val BACK get() = this
}
