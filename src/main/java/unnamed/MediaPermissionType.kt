package unnamed

/** The media kinds a screen asks access to. */
enum class MediaPermissionType { IMAGE, VIDEO }
