package unnamed

import android.os.Bundle
import android.util.Rational

/** What the browser's tabs ask of the activity hosting them. */
interface UiHost : QuickSearchHost, TabResultHost {
    val uiMode: UiMode
    val isTabletLayout: Boolean
    val isSwipeGesturesEnabled: Boolean
    val isAnimationEnabled: Boolean
    val isForeignPackage: Boolean
    val canGoBack: Boolean
    val isCustomBackEnabled: Boolean

    /** The action the activity was started for (AI mode, microphone), handed out once. */
    fun consumePendingAction(): String?

    fun isBackDisabled(): Boolean

    fun isPipAllowed(): Boolean

    fun setPipAspectRatio(rational: Rational)

    /** Enters picture-in-picture when the user leaves, while a video plays. */
    fun setIntentReadyFlag(value: Boolean)

    fun isPaused(): Boolean

    /** Takes a result of the tab list (select, close, new tab); false before the shell is up. */
    fun handleExtrasFromBundle(bundle: Bundle): Boolean

    /** True the first time only, so the TV back hint shows once. */
    fun claimTvBackHint(): Boolean

    override fun shouldPauseWebView() = isPipAllowed()

    override fun deferWebViewPause() = false

    override fun shouldShowTvBackHint() = claimTvBackHint()

    override fun pendingAction() = consumePendingAction()

    override fun onTabResult(bundle: android.os.Bundle) = handleExtrasFromBundle(bundle)
}
