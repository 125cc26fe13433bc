package unnamed

/** The engine an error page is built for. */
enum class ErrorPageEngine { CHROMIUM, WEB_VIEW }
