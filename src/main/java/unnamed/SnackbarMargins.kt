package unnamed

/** Gives a snackbar the app's margins and look. */
typealias SnackbarMargins = SnackbarStyle
