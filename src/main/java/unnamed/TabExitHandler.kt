/*
 * Packs a tab fragment's checks and reactions into lambdas for a tab exit flow. The State lambdas
 * ask the fragment afresh on each call, and the Actions lambdas call fragment methods.
 */
package unnamed

import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** How a tab leaves its page for the tab overview: what it checks ([state]) and does ([actions]). */
class TabExitHandler(fragment: BrowserTabFragment) {
    class Ref(val owner: BrowserTabFragment)

    class State(
        val isEnabled: () -> Any,
        val fragmentRef: Ref,
        val isHomeShown: () -> Any,
        val useActivityTransition: () -> Any,
        val engine: () -> Any?,
        val switcherRef: Ref,
    )

    class Actions(
        val onHome: () -> Unit,
        val fallback: () -> Unit,
        val beforeExit: () -> Unit,
        val afterExit: () -> Unit,
        val onFinished: () -> Unit,
    )

    /**
     * Both refs hold the same fragment. The activity-transition check always answers false, and
     * the engine is null while the fragment has no binding.
     */
    val state = State(
        { fragment.isAdded },
        Ref(fragment),
        { fragment.isHomeVisible() },
        { false },
        { fragment.binding?.let { AppGlobals.webEngine(it) } },
        Ref(fragment),
    )

    /**
     * onHome and fallback both open the tab switcher, and do nothing when it is null.
     */
    val actions = Actions(
        onHome = { fragment.tabSwitcher?.open() },
        fallback = { fragment.tabSwitcher?.open() },
        beforeExit = { fragment.hideKeyboard() },
        afterExit = { fragment.refreshBackHandlers() },
        onFinished = { fragment.updateTabCountBadge() },
    )
}
