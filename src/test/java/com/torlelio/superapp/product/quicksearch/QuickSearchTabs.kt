package com.torlelio.superapp.product.quicksearch

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.PopupMenu
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torlelio.superapp.product.quicksearch.v2.QuickSearchActivity
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment
import com.torlelio.superapp.waitUntil
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import unnamed.AppGlobals
import unnamed.TabRepository

/** The browser started by intent on [url], as the app opens an address. */
fun launchBrowser(url: String): ActivityScenario<QuickSearchActivity> = ActivityScenario.launch(
    Intent(ApplicationProvider.getApplicationContext<Context>(), QuickSearchActivity::class.java).putExtra("url", url)
)

/** The pager's fragments sit in the shell fragment, inside the activity's nav host. */
fun resumedTab(activity: QuickSearchActivity): BrowserTabFragment? =
    activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<BrowserTabFragment>().firstOrNull { it.isResumed }

/** The pager's shown tab once its engine view is on screen with [url]. */
fun shownTab(activity: QuickSearchActivity, url: String): BrowserTabFragment {
    var tab: BrowserTabFragment? = null
    waitUntil {
        tab = resumedTab(activity)
        val engine = tab?.binding?.let { AppGlobals.webEngine(it) }
        engine != null && engine.currentUrl == url && engine.asView().isShown
    }
    return tab!!
}

/** The pager's shown tab once its home page is on screen with the tab's parts in place. */
fun shownHome(activity: QuickSearchActivity): BrowserTabFragment {
    var tab: BrowserTabFragment? = null
    waitUntil {
        tab = resumedTab(activity)?.takeIf { it.isHomeVisible() && it.homeContent != null }
        tab != null
    }
    return tab!!
}

/** The tab's engine view: a WebView under Robolectric. */
fun pageView(tab: BrowserTabFragment): WebView = AppGlobals.webEngine(tab.binding!!)!!.asView() as WebView

/** The tab's page menu, opened from its toolbar on [url]. */
fun openPageMenu(tab: BrowserTabFragment, url: String): PopupMenu {
    waitUntil { tab.pageMenu != null }
    // Robolectric's WebView loads nothing: its client hears the page start as a real load would report it.
    val web = pageView(tab)
    shadowOf(web).webViewClient.onPageStarted(web, url, null)
    tab.binding!!.actionMenu!!.performClick()
    return ShadowPopupMenu.getLatestPopupMenu()!!
}

/** The open tabs live in a process-wide repository: each test starts and ends with none. */
fun clearTabs() {
    val context = ApplicationProvider.getApplicationContext<Context>()
    TabRepository.clear(context, false)
    TabRepository.clear(context, true)
}
