package unnamed

import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** The views of a web app's page: the pull-to-refresh layout (when the layout has one) around the engine's container. */
class WebAppBinding(val root: FrameLayout, val swipeRefresh: SwipeRefreshLayout?, val webViewContainer: FrameLayout)
