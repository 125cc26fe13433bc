package unnamed

/** Only the app's own package ids may run the first-run screens. */
object PackageValidator {
    @JvmStatic
    fun isValid(packageName: String): Boolean =
        packageName.startsWith("com.quanoro.") || packageName.startsWith("com.torlelio.")
}
