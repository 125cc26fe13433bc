package unnamed

/** The engine a user agent is made for. */
enum class EngineKind { CHROMIUM, WEB_VIEW }
