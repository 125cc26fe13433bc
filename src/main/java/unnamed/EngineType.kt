package unnamed

/** The engine a browser surface runs on. */
enum class EngineType {
    WEB_VIEW,
    CHROMIUM,
}
