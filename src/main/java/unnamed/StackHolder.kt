package unnamed

import android.app.Activity

/** The navigation host of a screen: it renders the screen's content and owns its controller. */
class StackHolder(activity: Activity) {
    val controller = ScreenController(activity)

    var isRendered = false
        private set

    /** Renders [content] (the deferred setContentView of the screen). */
    fun install(content: RepostFormWarningCallback) {
        content.onComplete()
        isRendered = true
    }
}
