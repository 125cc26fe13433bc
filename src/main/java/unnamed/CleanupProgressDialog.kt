package unnamed

/** A dialog the cleanup sheet shows over itself while it works. */
typealias CleanupProgressDialog = android.app.Dialog
