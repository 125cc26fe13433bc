package unnamed

/** The grid and empty state of the video player's pages. */
typealias EmptyStateHandler = EmptyStateHelper
