package unnamed

/** The home page title in the hub app's style. */
class SuperAppChromeStyle private constructor() {
    companion object {
        @JvmField
        val INSTANCE = SuperAppChromeStyle()
    }
}
