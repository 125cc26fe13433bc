/*
 * Runs once a browser tab's view exists. It creates and sets up the engine, loads the components,
 * installs remote key and back handling, then fills the page and shows the tab's controls. Failing
 * to create the engine, failing to load the components, or a missing binding ends the job early.
 * The page comes from saved web state only when there was a saved state and the persister restored
 * it. Otherwise it is the stored tab for the tab id, or the home URL when there is no id.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import kotlinx.coroutines.CoroutineScope
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/**
 * Sets a new tab view up: its engine and parts, the back and remote key handling, then the page:
 * the tab's saved history, else its address, else the home page.
 */
class ViewCreatedJob(
    private val fragment: BrowserTabFragment,
    private val view: View,
    private val savedState: Bundle?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing after this runs without an engine, so no key or back handlers are installed.
        if (!fragment.createWebEngine()) return
        fragment.setupWebEngine()
        if (!fragment.loadBrowserComponents()) return
        val binding = fragment.binding ?: return
        fragment.remoteKeyHandler = RemoteKeyHandler(fragment)
        // The back callback is registered only once per fragment, so creating the view again adds
        // no second callback.
        if (fragment.backCallback == null) {
            val callback = TabBackCallback(fragment)
            fragment.backCallback = callback
            (fragment.activity as? BaseNavigationActivity)?.backCallbackRegistry()?.callbacks?.add(callback)
        }
        fragment.refreshBackHandlers()
        val engine = AppGlobals.webEngine(binding) ?: return
        val tabId = fragment.viewModel.tabId.value
        // Restore is tried only with saved state, and a null persister counts as not restored.
        val restored = savedState != null && fragment.webStatePersister?.restore(engine, tabId) == true
        if (!restored) {
            if (tabId != null) fragment.restoreTab(tabId) else fragment.viewModel.loadUrl(TabFragmentCallback.homeUrl(fragment))
        }
        binding.webContainer.visibility = View.VISIBLE
        // On a television the docked toolbar is hidden and the cursor layout shown. The view lets
        // its descendants take focus before itself, so the remote reaches the page.
        binding.dockedToolbar.visibility = if (fragment.isTelevision()) View.GONE else View.VISIBLE
        if (fragment.isTelevision()) {
            binding.cursorLayout?.visibility = View.VISIBLE
            (view as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }
        fragment.updateTabCountBadge()
        fragment.updateDockedToolbarLayout()
    }
}
