package unnamed

/** Why a chosen file was not deleted. */
enum class CleanupFailure { OUTSIDE_SCOPE, NOT_FILE, CHANGED, LAST_COPY_PROTECTED, PERMISSION, FAILED }
