package unnamed

import android.view.View

/**
 * What the top chrome of a screen shows: a title in a font, an icon, a chrome style, the home
 * root it belongs to and whether it shows; or simply a toolbar state. The trailing int of the long
 * form marks the parts its caller left at their default.
 */
class ChromeConfig private constructor(
    val title: String?,
    val fontRes: Int?,
    val icon: Any?,
    val style: Any?,
    val homeRoot: View?,
    val visible: Boolean,
    val toolbar: ToolbarState?,
) {
    constructor(
        title: String?,
        fontRes: Int?,
        icon: Any?,
        style: Any?,
        homeRoot: View?,
        visible: Boolean,
        @Suppress("UNUSED_PARAMETER") defaults: Int,
    ) : this(title, fontRes, icon, style, homeRoot, visible, null)

    constructor(toolbar: ToolbarState) : this(toolbar.title?.toString(), null, toolbar.icon, null, null, true, toolbar)
}
