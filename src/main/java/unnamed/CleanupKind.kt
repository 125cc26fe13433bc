package unnamed

/** What the storage cleanup looks for. */
enum class CleanupKind { DUPLICATES, APK_INSTALLERS, LARGE_FILES, TEMPORARY }
