package unnamed

/** How much of the media library the app may read. */
enum class MediaPermissionState { NONE, PARTIAL, FULL }
