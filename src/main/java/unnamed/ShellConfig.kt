package unnamed

import com.quanoro.tvsearch.R

/** What a screen's shell holds around its content. */
data class ShellConfig(
    val topBar: LayoutSpec? = defaultTopBar,
    val bottomBar: LayoutSpec? = null,
    val searchView: LayoutSpec? = null,
    val searchLayout: LayoutSpec? = null,
    val controlsLayout: LayoutSpec? = null,
    val rootOrientation: ShellOrientation = ShellOrientation.COORDINATOR,
    val contentAreaId: Int = 0,
    val uiMode: UiMode? = null,
    val wallpaper: Int = 0,
    val style: ShellStyle? = null,
    val viewModelDependentProps: ShellConfigBundle? = null,
    val paneMode: PaneMode = PaneMode.SINGLE,
) {
    companion object {
        @JvmField
        val defaultTopBar = LayoutSpec(R.layout.v2_container_app_toolbar_lite, R.id.widget_toolbar)

        /** [content] in one or two panes, with the local search bar over the content. */
        @JvmStatic
        fun create(content: ShellConfig, paneMode: PaneMode): ShellConfig =
            content.copy(paneMode = paneMode, searchLayout = LayoutSpec(R.layout.v2_container_local_search))
    }
}
