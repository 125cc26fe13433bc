package unnamed

/** The empty state of a media center grid (see [GridAdapterBinder]). */
typealias GridStateRenderer = GridAdapterBinder
