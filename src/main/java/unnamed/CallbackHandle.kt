package unnamed

/** A pending callback that can be dropped. */
fun interface CallbackHandle {
    fun cancel()
}
