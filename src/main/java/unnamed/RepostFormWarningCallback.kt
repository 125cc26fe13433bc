package unnamed

/** A callback run once, when the work it waits for is done. */
fun interface RepostFormWarningCallback {
    fun onComplete()

    fun show() = onComplete()
}
