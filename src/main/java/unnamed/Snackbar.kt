package unnamed

/** Material's snackbar, under the name the battery page uses. */
typealias Snackbar = com.google.android.material.snackbar.Snackbar
