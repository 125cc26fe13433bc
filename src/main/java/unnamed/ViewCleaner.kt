package unnamed

/** Runs a screen's clean-up step when asked. */
class ViewCleaner(private val step: () -> Unit, @Suppress("UNUSED_PARAMETER") kind: Int) {
    fun clear() = step()
}
