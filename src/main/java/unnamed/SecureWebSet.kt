package unnamed

/** The apps whose browser offers the web security and site settings of their own. */
object SecureWebSet {
    @JvmStatic
    val allowed: Set<String> = setOf("com.torlelio.superapp", "com.quanoro.quicksearch", "com.quanoro.tvsearch")
}
