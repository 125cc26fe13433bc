package unnamed

/** The user's answer to a site permission prompt. */
enum class PromptChoice { ALLOW, ASK_EVERY_TIME, BLOCK }
