package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

/**
 * The ad slot of a product screen. No ad service is reached, so an attached slot is emptied and
 * hidden; the screen's visit is logged.
 */
class ScreenTracker(
    val key: FeatureKey,
    @Suppress("UNUSED_PARAMETER") helper: Any? = null,
    @Suppress("UNUSED_PARAMETER") flag: Boolean = false,
) {
    private var slot: ViewGroup? = null

    constructor(key: FeatureKey, @Suppress("UNUSED_PARAMETER") defaults: Int) : this(key, null, false)

    fun attach(owner: LifecycleOwner, activity: Activity, container: ViewGroup) {
        slot = container
        container.removeAllViews()
        container.visibility = View.GONE
        Analytics.log("screen_view", key.name.lowercase())
    }

    fun detach() {
        slot = null
    }

    fun release() = detach()

    fun stop() = detach()
}
