package unnamed

import androidx.navigation.NavOptions

/** Options of a top-level move: single top, state kept, popped up to [popUpTo], with the given animations. */
class NavigationOptions(
    private val singleTop: Boolean,
    private val restoreState: Boolean,
    private val popUpTo: Int,
    private val inclusive: Boolean,
    private val saveState: Boolean,
    private val enter: Int,
    private val exit: Int,
    private val popEnter: Int,
    private val popExit: Int,
) {
    fun build(): NavOptions = NavOptions.Builder()
        .setLaunchSingleTop(singleTop)
        .setRestoreState(restoreState)
        .setPopUpTo(popUpTo, inclusive, saveState)
        .setEnterAnim(enter).setExitAnim(exit).setPopEnterAnim(popEnter).setPopExitAnim(popExit)
        .build()
}
