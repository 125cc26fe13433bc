package unnamed

/** What an in-app update asks of the user: nothing, a check prompt, a download, or a restart to complete. */
enum class UpdateMode { NONE, CHECK, DOWNLOAD, COMPLETE }
