package unnamed

/** Whether the file manager's search bar is folded or opened into its search view. */
enum class SearchStateEnum { COLLAPSED, EXPANDED }
