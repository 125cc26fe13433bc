package unnamed

/** The browser engine chosen for tabs. */
enum class BrowserEngine {
    WEB_VIEW,
    CHROMIUM,
}
