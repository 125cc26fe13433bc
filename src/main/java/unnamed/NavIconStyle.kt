package unnamed

/** The toolbar navigation icons, under the name the browser and gallery screens use. */
typealias NavIconStyle = NavIconState
