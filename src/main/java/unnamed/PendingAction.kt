package unnamed

/** An action that runs at most once. */
class PendingAction(private val action: () -> Any) : Runnable {
    var done = false
        private set

    override fun run() {
        if (done) return
        done = true
        action()
    }
}
