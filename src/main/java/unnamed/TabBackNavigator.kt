package unnamed

/**
 * Back in a tab, first that applies: leave full screen, close the search, close find in page, go back
 * in the page, open the menu (TV set to do so), show the home page, else the activity's own back.
 */
object TabBackNavigator {
    @JvmStatic
    fun handleBack(c: BackPressContext) {
        when {
            c.fullscreenShowing -> c.exitFullscreen()
            c.searchShowing -> c.closeSearch()
            c.findOpen -> c.closeFind()
            c.canGoBack -> c.goBack()
            c.television && c.backOpensMenu -> c.openMenu()
            !c.homeVisible -> c.showHomePage()
            else -> c.dispatchNormalAppBack()
        }
    }
}
