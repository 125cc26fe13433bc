package unnamed

/** Closes the search view through its back helper (kind 0). */
class BackHelperRunnable(private val helper: MaterialSearchView.BackHelper, private val kind: Int) : Runnable {
    override fun run() {
        helper.closeTransition()
    }
}
