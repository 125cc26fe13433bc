package unnamed

import com.torlelio.superapp.shared.navigation.activity.BaseActivity

/** Posted work of a screen: 0 gives new content the screen's design, 1 reports it drawn, 2 the periodic prompt. */
class DeferredAction(private val activity: BaseActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        when (kind) {
            0 -> DesignModeHolder.applyDesignMode(activity.findViewById(android.R.id.content), activity.designMode)
            1 -> activity.reportFullyDrawnSafely()
            else -> PromptConfig.showPeriodicPrompt(activity)
        }
    }
}
