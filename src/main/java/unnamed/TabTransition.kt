package unnamed

import com.torlelio.superapp.shared.navigation.activity.BaseActivity

/** The activity-level move from a page to the tab overview; the overview opens in the same window, so it ends at once. */
object TabTransition {
    @JvmStatic
    fun start(
        @Suppress("UNUSED_PARAMETER") activity: BaseActivity,
        @Suppress("UNUSED_PARAMETER") engine: EngineSurface,
        @Suppress("UNUSED_PARAMETER") snapshot: Any?,
        @Suppress("UNUSED_PARAMETER") animate: Boolean,
        onFinished: () -> Unit,
        @Suppress("UNUSED_PARAMETER") flags: Int,
    ) = onFinished()
}
