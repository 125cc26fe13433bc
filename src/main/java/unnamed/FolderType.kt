package unnamed

/** Where a download's file lives: the public downloads folder or the app's private locked folder. */
enum class FolderType { PUBLIC, LOCKED }
