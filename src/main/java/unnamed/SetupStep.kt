package unnamed

/** The pages of first-run setup, in order. */
enum class SetupStep { HELLO, AGREEMENTS, APPEARANCE, GLASS, BENEFITS, WELCOME }
