package unnamed

/** The kinds of media a screen shows. */
enum class MediaType { IMAGE, VIDEO }
