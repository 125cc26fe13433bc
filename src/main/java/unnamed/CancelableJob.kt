package unnamed

/** A piece of screen work that is started once and cancelled when the screen lets it go. */
interface CancelableJob {
    fun start()
    fun cancel()
}
