package unnamed

/** The navigation of a media screen's shell: its layout, bottom bar and menu; [playbackImmersive]: playback alone, no navigation. */
class RailConfig(
    val mobileLayout: Int,
    val mobileBottomNavigationId: Int,
    val mobileNavigationMenuId: Int,
    val playbackImmersive: Boolean,
)
