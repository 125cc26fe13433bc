package unnamed

/** A posted refresh of a [ListController]. */
class ListControllerTask(private val controller: ListController, private val kind: Int) : Runnable {
    override fun run() = controller.refresh()
}
