package unnamed

/** On each resume: drops the records of finished screens. */
class ActivityTrackerCallback(private val kind: Int) : () -> Unit {
    override fun invoke() {
        ShortcutPending.records.removeAll { it.finished }
    }
}
