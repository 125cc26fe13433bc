package unnamed

/** What a first-run welcome page shows under its text: nothing more, the feature cards, or the setup cards. */
enum class PageSection { HERO, FEATURES, SETUP }
