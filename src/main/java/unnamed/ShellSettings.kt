package unnamed

/** What a hub screen's shell offers. */
interface ShellSettings {
    val isMainApp: Boolean
    val isTopBarSupported: Boolean
    val isBackNavSupported: Boolean
    val isSearchSupported: Boolean
    val isNavigationEnabled: Boolean
}
