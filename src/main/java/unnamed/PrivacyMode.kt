package unnamed

/** Whether a link opens in a normal or an incognito session. */
enum class PrivacyMode { NORMAL, INCOGNITO }
