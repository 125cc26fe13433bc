package unnamed

/** What a browser tab asks of its activity about pausing, hints and start actions. */
interface QuickSearchHost {
    /** The engine pauses with the tab, except while picture-in-picture keeps the page playing. */
    fun shouldPauseWebView(): Boolean

    /** The engine pause waits for onStop (the activity may still go to picture-in-picture). */
    fun deferWebViewPause(): Boolean

    fun shouldShowTvBackHint(): Boolean

    /** The action the activity was started for, handed out once. */
    fun pendingAction(): String?

    /** The tab's page is shown ([active]) or was taken down. */
    fun setBrowserActive(active: Boolean, animate: Boolean) {}
}
