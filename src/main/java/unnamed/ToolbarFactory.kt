/*
 * Finds the toolbar by id under the given root and lets the controller write a drawer content's
 * title, navigation icon and click action into it. When no toolbar is found, every update and
 * release does nothing.
 */
package unnamed

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.navigation.activity.BaseActivity

/** The tab list's header toolbar: [controller] shows a drawer content's title and header action in it. */
class ToolbarFactory private constructor(private val toolbar: Toolbar?) {
    val controller = AppBarController { config ->
        val content = config as NavigationDrawerContent
        toolbar?.title = content.title
        toolbar?.navigationIcon = content.headerAction?.icon
        // headerAction is read again at click time, so a content without one makes the click do
        // nothing.
        toolbar?.setNavigationOnClickListener { content.headerAction?.action?.invoke() }
    }

    fun release() {
        // Clearing the listener drops the reference to the last content's action.
        toolbar?.setNavigationOnClickListener(null)
    }

    companion object {
        @JvmStatic
        fun create(
            @Suppress("UNUSED_PARAMETER") activity: BaseActivity,
            root: View,
            @Suppress("UNUSED_PARAMETER") content: View,
            @Suppress("UNUSED_PARAMETER") navigationView: View,
            @Suppress("UNUSED_PARAMETER") menu: Any?,
            @Suppress("UNUSED_PARAMETER") flags: Int,
        ) = ToolbarFactory(root.findViewById(R.id.toolbar))
    }
}
