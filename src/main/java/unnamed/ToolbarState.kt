package unnamed

/** What a shell's toolbar shows. [major]: the large title of a product's home. */
data class ToolbarState(
    val title: CharSequence?,
    val font: Int = 0,
    val icon: Icon? = null,
    val major: Boolean = false,
) {
    /** The toolbar's navigation icon; null resource: none. */
    interface Icon {
        val resId: Int
    }
}
