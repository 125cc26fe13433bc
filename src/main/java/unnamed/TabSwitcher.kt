package unnamed

import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation
import com.quanoro.tvsearch.R

/** Opens the tab list over the browser (in the shell's overlay), with this tab marked. */
class TabSwitcher(private val params: BrowserComponentsParams) {
    fun open() {
        val host = params.activity.findViewById<View>(R.id.quick_search_overlay_nav_host) ?: return
        val controller = runCatching { Navigation.findNavController(host) }.getOrNull() ?: return
        if (controller.currentDestination?.id != R.id.quickSearchOverlayFragment) return
        controller.navigate(R.id.action_quickSearchOverlayFragment_to_tabListFragment,
            Bundle().apply { putString("active_tab_id", params.viewModel.tabId.value) })
    }

    companion object {
        /** Leaves the page for the tab overview, then runs [onFinished]. */
        @JvmStatic
        fun close(switcher: TabSwitcher, @Suppress("UNUSED_PARAMETER") immediate: Boolean, @Suppress("UNUSED_PARAMETER") animate: Boolean,
            onFinished: () -> Unit, @Suppress("UNUSED_PARAMETER") flags: Int) {
            switcher.open()
            onFinished()
        }
    }
}
