package unnamed

/** The engine's cookie snapshot, as the profile data bridge names it. */
typealias CookieCache = CookieStore
