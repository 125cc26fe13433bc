package unnamed

/** Texts say "Plus" instead of "Premium" in the burn-in fixer app. */
object Branding {
    @JvmStatic
    fun brand(text: String, packageName: String): String =
        if (packageName == "com.quanoro.burnfix") {
            text.replace("PREMIUM", "PLUS").replace("Premium", "Plus").replace("premium", "plus")
        } else {
            text
        }
}
