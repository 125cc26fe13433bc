package unnamed

/** Why the game boost cannot start. */
enum class BoostBlockReason { ERROR, PERMISSION_REQUIRED, UNSUPPORTED }
