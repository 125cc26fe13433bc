package unnamed

/** Keeps the highlighted rows of a settings list in view. */
class ListController(private val highlight: RecyclerAdapter) {
    fun refresh() = highlight.scrollToHighlight()
}
