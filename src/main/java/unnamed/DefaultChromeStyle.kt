package unnamed

/** The home page title in the plain style. */
class DefaultChromeStyle private constructor() {
    companion object {
        @JvmField
        val INSTANCE = DefaultChromeStyle()
    }
}
