package unnamed

/** Finds what a snackbar of the battery page sits above. */
typealias ViewTree = SnackbarAnchors
