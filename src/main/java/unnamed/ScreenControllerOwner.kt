package unnamed

/** A screen that hosts a [ScreenController]. */
interface ScreenControllerOwner {
    fun screenController(): ScreenController
}
