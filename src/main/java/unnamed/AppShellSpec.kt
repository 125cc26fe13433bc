package unnamed

/** A change to a shell's chrome. */
data class AppShellSpec(val toolbar: ToolbarState? = null, val bottomBarItems: List<BottomBarItem> = emptyList())
