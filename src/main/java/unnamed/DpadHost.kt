package unnamed

/** How the TV remote screen is hosted: full-screen content under a toolbar, over the wallpaper. */
interface DpadHost {
    val isFullscreenContent: Boolean
    val hasToolbar: Boolean
    val hasWallpaper: Boolean
    /** False when the screen runs inside the hub app rather than as an app of its own. */
    val isStandaloneApp: Boolean
}
