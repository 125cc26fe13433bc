/*
 * Creates the controllers of a browser tab from the shared params and callbacks, and wires
 * together those that depend on each other. The home controller and error page go into the page
 * observer, and find-in-page goes into the page menu. load only constructs them, and
 * Components.start must be called afterwards to start the five controllers it lists. A shared
 * loader is available as DEFAULT.
 */
package unnamed

/** Builds the parts of a browser tab around its engine. */
class BrowserComponentsLoader {
    class Components(
        val tabStore: TabStore,
        val pageMenu: PageMenu,
        val addressBarController: AddressBarController,
        val toolbarController: ToolbarController,
        val tabSwitcher: TabSwitcher,
        val searchController: SearchController?,
        val findInPage: FindInPageController,
        val fullscreenVideo: FullscreenVideoController,
        val homeContent: HomeContentController,
        val scrollBehavior: ToolbarScrollBehavior?,
        val pageObserver: PageObserver,
        val errorPage: ErrorPageController,
    ) {
        /**
         * Starts the page observer first, then the toolbar, address bar, home content and
         * find-in-page, in that fixed order.
         */
        fun start() {
            pageObserver.start()
            toolbarController.start()
            addressBarController.start()
            homeContent.start()
            findInPage.start()
        }
    }

    fun load(params: BrowserComponentsParams, callbacks: BrowserComponentsCallbacks): Components {
        val home = HomeContentController(params, callbacks)
        val errorPage = ErrorPageController(params)
        val findInPage = FindInPageController(params)
        val switcher = TabSwitcher(params)
        val binding = params.binding
        // The scroll behaviour is built only when the layout has a search bar, which is also what
        // makes the non-null assertion below hold.
        val scroll = binding.homeLayout.bottomBar.takeIf { binding.searchBar != null }?.let {
            ToolbarScrollBehavior(binding.searchBar!!, binding.dockedToolbar, params.engine)
        }
        return Components(
            TabStore(params.engine, params.activity.applicationContext),
            PageMenu(params, callbacks, findInPage),
            AddressBarController(params, callbacks),
            ToolbarController(params, callbacks),
            switcher,
            null,
            findInPage,
            FullscreenVideoController(params),
            home,
            scroll,
            PageObserver(params, callbacks, home, errorPage),
            errorPage,
        )
    }

    companion object {
        @JvmField
        val DEFAULT = BrowserComponentsLoader()
    }
}
