/*
 * Posted work that re-measures the toolbar scroll behavior's slide distance.
 */
package unnamed

class ScrollBehaviorRunnable(private val behavior: ToolbarScrollBehavior, @Suppress("UNUSED_PARAMETER") flags: Int) : Runnable {
    override fun run() = behavior.measure()
}
