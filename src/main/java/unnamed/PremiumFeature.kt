package unnamed

/** Features that need the premium plan. */
enum class PremiumFeature { LOCKED_FOLDER }
