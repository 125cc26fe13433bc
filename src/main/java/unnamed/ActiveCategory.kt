package unnamed

/** The place of the file manager picked last. */
object ActiveCategory {
    private var selected: CategoryItem? = null

    @JvmStatic
    fun current(): CategoryItem? = selected

    @JvmStatic
    fun set(item: CategoryItem?) {
        selected = item
    }
}
