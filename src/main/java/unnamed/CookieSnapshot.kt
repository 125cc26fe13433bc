package unnamed

/** The engine's cookie snapshot, as the engine view names it. */
typealias CookieSnapshot = CookieStore
