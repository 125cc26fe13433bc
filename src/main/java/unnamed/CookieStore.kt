package unnamed

/** The engine's cookies, grouped by host; loaded turns true once the engine has reported them. */
object CookieStore {
    @Volatile var cookies: Map<String, Set<String>> = emptyMap()

    @Volatile var loaded = false
}
