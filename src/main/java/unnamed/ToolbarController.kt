/*
 * Wires the browser tab's toolbar and home buttons to the engine and the screen callbacks, then
 * arranges the docked toolbar to the saved bottom bar layout. Each listener reaches params.engine
 * or callbacks only at click time. The hub and scanner buttons start other screens by class name,
 * and a failed start is swallowed.
 */
package unnamed

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.core.view.isVisible

/** The tab's toolbar buttons: back, forward, reload, home, tabs, menu, hub, QR scanner, voice and AI. */
class ToolbarController(private val params: BrowserComponentsParams, private val callbacks: BrowserComponentsCallbacks) {
    fun start() {
        val binding = params.binding
        val engine = params.engine
        // When the engine has no history to go back to, back shows the home view instead.
        binding.actionBack?.setOnClickListener { if (engine.canGoBack()) engine.goBack() else callbacks.showHome() }
        binding.actionForward?.setOnClickListener { if (engine.canGoForward()) engine.goForward() }
        binding.actionRefresh?.setOnClickListener { engine.reload() }
        // Pull-to-refresh reloads the page just like the refresh button.
        binding.swipeRefreshLayout?.setOnRefreshListener { engine.reload() }
        binding.actionHome?.setOnClickListener { callbacks.showHome() }
        binding.actionTabList?.setOnClickListener { callbacks.openTabList() }
        binding.actionMenu?.setOnClickListener { callbacks.showMenu() }
        binding.actionMainHub?.setOnClickListener { open(HUB) }
        binding.actionQrCamera?.setOnClickListener { open(SCANNER) }
        binding.homeLayout.homeQrCamera?.setOnClickListener { open(SCANNER) }
        // Voice, AI mode and both home-layout buttons all start by requesting the microphone
        // permission through the same launcher.
        val voice = { params.permissionLauncher.launch(Manifest.permission.RECORD_AUDIO) }
        binding.actionMicrophone?.setOnClickListener { voice() }
        binding.homeLayout.searchBarMicrophone?.setOnClickListener { voice() }
        binding.actionAiMode?.setOnClickListener { voice() }
        binding.homeLayout.actionAiChat?.setOnClickListener { voice() }
        // As arranged on the menu customisation page: the docked toolbar's buttons in the saved order, hidden ones gone.
        val bar = binding.dockedToolbarChild ?: return
        val saved = BrowserPrefs.loadBottomBar()
        val buttons = mapOf(
            BottomBarAction.MAIN_HUB to binding.actionMainHub, BottomBarAction.BACK to binding.actionBack,
            BottomBarAction.FORWARD to binding.actionForward, BottomBarAction.HOME to binding.actionHome,
            BottomBarAction.TAB_LIST to binding.tabListButton, BottomBarAction.AI_MODE to binding.actionAiMode,
            BottomBarAction.REFRESH to binding.actionRefresh, BottomBarAction.MENU to binding.actionMenu,
        )
        // Each saved action whose button exists and sits directly in the bar is shown or hidden,
        // then removed and appended again. Appending in saved order leaves those buttons in that
        // order after any other children of the bar. For example, an order of HOME then BACK puts
        // home before back. Actions with no mapped button, or whose button has another parent, are
        // skipped.
        saved.order.mapNotNull { action -> buttons[action]?.takeIf { it.parent === bar }?.also { it.isVisible = action !in saved.hidden } }
            .forEach { bar.removeView(it); bar.addView(it) }
    }

    private fun open(activity: String) {
        try {
            // setClassName with the activity as context names the class within this app's own
            // package.
            params.activity.startActivity(Intent().setClassName(params.activity, activity))
        } catch (e: ActivityNotFoundException) {
            // The product is not part of this build.
        }
    }

    companion object {
        const val HUB = "com.torlelio.superapp.product.mainhub.v2.MainActivity"
        const val SCANNER = "com.torlelio.superapp.product.scanner.v2.entry.ScannerActivity"
    }
}
