package unnamed

/** A tab's state when back is pressed, and the steps back can take. */
class BackPressContext(
    val fullscreenShowing: Boolean,
    val searchShowing: Boolean,
    val findOpen: Boolean,
    val canGoBack: Boolean,
    val television: Boolean,
    val homeVisible: Boolean,
    val backOpensMenu: Boolean,
    val exitFullscreen: () -> Any?,
    val closeSearch: () -> Any?,
    val closeFind: () -> Any?,
    val goBack: () -> Any?,
    val showHomePage: () -> Any?,
    val openMenu: () -> Any?,
    val dispatchNormalAppBack: () -> Any?,
)
