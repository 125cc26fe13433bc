package unnamed

/** Counts autofill session events by kind (1 structure requested, 4 autofill completed). */
class AutofillEventReporter {
    val counts = mutableMapOf<Int, Int>()

    fun report(event: Int) {
        counts[event] = (counts[event] ?: 0) + 1
    }
}
