package unnamed

/** What a toolbar shows at its start. */
enum class ToolbarStartIcon(override val resId: Int) : ToolbarState.Icon {
    BACK(NavIconState.resId),
}
