package unnamed

/** The theme mode row: the appearance selector's option list. */
typealias ThemeModeAdapter = RecyclerAdapter
