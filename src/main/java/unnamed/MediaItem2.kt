package unnamed

/** The media item under the name the viewer and the video player use. */
typealias MediaItem2 = MediaItem
