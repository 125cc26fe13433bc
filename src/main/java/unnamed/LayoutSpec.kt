package unnamed

/** A part of a screen's shell: its layout, the toolbar inside it, and the layout used in the MODERN look. */
data class LayoutSpec(val layoutResId: Int, val toolbarId: Int = 0, val modern: Int = 0) {
    fun layoutFor(mode: UiMode): Int = if (mode == UiMode.MODERN && modern != 0) modern else layoutResId
}
