package unnamed

/** A screen with its own toolbar actions. */
interface ToolbarActionProvider {
    fun getToolbarActions(): List<ToolbarActionItem>

    fun onToolbarAction(vs: ToolbarAction): Boolean
}
