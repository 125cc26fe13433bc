package unnamed

/** Ends a save round of the screen records (posted after the first save of a burst). */
class SaveTask(private val kind: Int) : Runnable {
    override fun run() {
        ShortcutPending.saveScheduled = false
    }
}
