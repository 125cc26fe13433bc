/*
 * start registers two LiveData observers on the owner, and dispose removes them. The engine's page
 * events arrive through onPageStarted, onTitleChanged and onPageFinished. A load request is
 * consumed by resetting it to null. It then either shows the home content with the url cleared, or
 * reveals the web container and hands the address to the engine.
 */
package unnamed

import android.view.View
import androidx.lifecycle.Observer
import com.quanoro.tvsearch.R

/**
 * Drives a tab's page: loads what the view model asks for (the home address shows the home page
 * instead), shows the load progress and address, and records finished pages in the history.
 */
class PageObserver(
    private val params: BrowserComponentsParams,
    private val callbacks: BrowserComponentsCallbacks,
    private val home: HomeContentController,
    private val errorPage: ErrorPageController,
) {
    private val homeUrl = params.activity.getString(R.string.quick_search_home_page_url)
    /**
     * Null is ignored, and that includes the reset that load itself writes.
     */
    private val loadObserver = Observer<String?> { address -> if (address != null) load(address) }
    private val progressObserver = Observer<Int> { showProgress(it ?: 0) }

    fun start() {
        params.viewModel.loadRequest.observe(params.owner, loadObserver)
        params.viewModel.progress.observe(params.owner, progressObserver)
    }

    private fun load(address: String) {
        // Clearing the request first stops LiveData from delivering the same address again, for
        // example when the owner becomes active once more.
        params.viewModel.loadRequest.value = null
        errorPage.hide()
        if (address == homeUrl) {
            home.show()
            params.viewModel.url.value = null
            callbacks.onHomeShown(true)
        } else {
            home.hide()
            callbacks.onHomeShown(false)
            params.binding.webContainer.visibility = View.VISIBLE
            params.engine.loadEngineUrl(address)
        }
        callbacks.refreshBack()
    }

    private fun showProgress(value: Int) {
        val bar = params.binding.progressHorizontal
        // Shows the bar only mid-load: 0 and 100 hide it, and 42 shows it at 42.
        bar.visibility = if (value in 1..99) View.VISIBLE else View.GONE
        bar.progress = value
    }

    fun onPageStarted(url: String) {
        errorPage.hide()
        params.viewModel.url.value = url
        params.binding.searchBar?.setText(url)
        callbacks.onUrlChanged(url)
    }

    fun onTitleChanged(title: String) {
        params.viewModel.title.value = title
    }

    fun onPageFinished(url: String) {
        params.viewModel.updateProgress(100)
        params.binding.swipeRefreshLayout?.isRefreshing = false
        // A missing or blank title falls back to the url.
        val title = params.engine.getCurrentTitle().orEmpty().ifBlank { url }
        params.viewModel.title.value = title
        // Private mode and pages that don't start with "http" are not recorded; https passes this
        // check too.
        if (params.viewModel.isPrivateMode.value != true && url.startsWith("http")) {
            HistoryItem.add(params.activity, HistoryItem(url, title, System.currentTimeMillis()))
        }
        callbacks.onPageFinished(url)
        callbacks.refreshBack()
    }

    fun dispose() {
        params.viewModel.loadRequest.removeObserver(loadObserver)
        params.viewModel.progress.removeObserver(progressObserver)
    }
}
