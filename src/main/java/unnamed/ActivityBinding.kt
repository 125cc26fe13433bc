package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quanoro.tvsearch.R

/**
 * The views of a screen body: the setup screen's body, its loading indicator and page host; or
 * the custom-tab page (layout v2_activity_custom_tabs): its root, pull-to-refresh and web view
 * container.
 */
class ActivityBinding(val root: View, val loading: View, val navHost: View, private val kind: Int) {

    val rootContainer: FrameLayout get() = root as FrameLayout
    val webViewContainer: FrameLayout get() = root.findViewById(R.id.web_view_container)
    val swipeRefresh: SwipeRefreshLayout? get() = root.findViewById(R.id.swipe_refresh)

    companion object {
        /** Inflates the custom-tab page into [parent]. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityBinding {
            val view = inflater.inflate(R.layout.v2_activity_custom_tabs, parent, false)
            if (attachToParent) parent?.addView(view)
            return ActivityBinding(view, view.findViewById(R.id.progress_horizontal), view, 0)
        }
    }
}
