package unnamed

/** A screen that opens other screens through a [ScreenRouter]. */
interface NavControllerOwner {
    val navController: ScreenRouter
}
