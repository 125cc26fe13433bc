package unnamed

/** What a shell's toolbar shows. [major]: the large title of a product's home. */
data class ToolbarState(
    val title: CharSequence?,
    val font: Int = 0,
    val icon: Icon? = null,
    val major: Boolean = false,
) {
    /** A [title] with the back arrow when [showNavigation]. */
    constructor(title: CharSequence?, showNavigation: Boolean) : this(title, icon = if (showNavigation) NavIconState else null)

    constructor(title: CharSequence?, navigationIcon: Icon?) : this(title, icon = navigationIcon)

    constructor(title: CharSequence?, navIcon: NavIconState) : this(title, icon = navIcon)

    constructor(title: CharSequence?, navIcon: Icon?, animateTitleChange: Boolean) : this(title, 0, navIcon)

    val showNavigation: Boolean get() = icon != null

    /** The toolbar's navigation icon; null resource: none. */
    interface Icon {
        val resId: Int
    }
}
