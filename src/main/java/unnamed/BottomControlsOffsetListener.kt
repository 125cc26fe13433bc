package unnamed

/** A one-argument callback: reports a value, may return one. */
fun interface BottomControlsOffsetListener {
    fun invoke(value: Any?): Any?

    fun onResult(value: Any?): Any? = invoke(value)
}
