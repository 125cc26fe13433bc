package unnamed

/** Receives how a page's share ended: 0 shared, 1 internal error, 2 permission denied, 3 cancelled. */
fun interface ShareOutcomeCallback {
    fun onOutcome(outcome: Int)
}
