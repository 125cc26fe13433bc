package unnamed

/** The media access level, under the name the video player uses. */
typealias MediaAccess = MediaPermissionState
