/*
 * Each page event of the engine is routed to one part of the tab fragment: page observer, view
 * model progress, error page, fullscreen player, link menu or external link handling. The render
 * process loss reads the engine's current URL so the page can be recovered.
 */
package unnamed

import android.graphics.Bitmap
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** Page events of an engine other than WebView, handed to the tab's parts. */
class EngineClientAdapter(private val fragment: BrowserTabFragment, private val engine: EngineSurface, @Suppress("UNUSED_PARAMETER") flags: Int) :
    EngineClient {
    override fun onPageStarted(url: String) {
        fragment.pageObserver?.onPageStarted(url)
    }

    /**
     * Same-document navigations also update the tab's URL.
     */
    override fun onNavigationCommitted(url: String, sameDocument: Boolean) = fragment.updateTabUrl(url)

    override fun onProgressChanged(progress: Int) = fragment.viewModel.updateProgress(progress)

    override fun onTitleChanged(title: String) {
        fragment.pageObserver?.onTitleChanged(title)
    }

    /**
     * Icons are not used by this adapter.
     */
    override fun onReceivedIcon(icon: Bitmap) {}

    override fun onPageFinished(url: String) {
        fragment.pageObserver?.onPageFinished(url)
    }

    override fun onLoadError(url: String, description: String) {
        fragment.errorPage?.show(url, description)
    }

    /**
     * The URL is read now, while the engine still reports the lost page.
     */
    override fun onRenderProcessGone() = PageRecovery.recover(fragment, engine.getCurrentUrl())

    override fun onFullscreenChanged(fullscreen: Boolean) {
        // Only leaving fullscreen is handled; entering is left to the engine.
        if (!fullscreen) fragment.fullscreenVideo?.exit()
    }

    override fun onLongPress(result: HitTestResult) = LinkMenu.show(fragment, result)

    /**
     * Whatever ExternalLinks.open returns decides: true keeps the engine from loading the URL.
     */
    override fun shouldOverrideUrlLoading(url: String) = ExternalLinks.open(fragment, url)
}
