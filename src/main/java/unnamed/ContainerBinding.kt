package unnamed

/** The video player's content: the host of its pages. */
typealias ContainerBinding = GalleryBinding
