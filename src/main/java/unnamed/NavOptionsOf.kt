package unnamed

import androidx.navigation.NavOptions

/** Navigation options given in the order of NavOptions' own fields (-1: no animation). */
object NavOptionsOf {
    operator fun invoke(
        singleTop: Boolean,
        restoreState: Boolean,
        popUpToId: Int,
        popUpToInclusive: Boolean,
        popUpToSaveState: Boolean,
        enterAnim: Int,
        exitAnim: Int,
        popEnterAnim: Int,
        popExitAnim: Int,
    ): NavOptions = NavOptions.Builder()
        .setLaunchSingleTop(singleTop)
        .setRestoreState(restoreState)
        .setPopUpTo(popUpToId, popUpToInclusive, popUpToSaveState)
        .setEnterAnim(enterAnim).setExitAnim(exitAnim).setPopEnterAnim(popEnterAnim).setPopExitAnim(popExitAnim)
        .build()
}
