package unnamed

/** Whether liquid glass is drawn: one stored setting (glass effects) for every target. */
class GlassSettings private constructor() {
    fun isEnabled(@Suppress("UNUSED_PARAMETER") target: GlassTarget): Boolean = DarkModeHelper.loadGlassEffectsEnabled()

    companion object {
        @JvmStatic
        val preferences = GlassSettings()
    }
}
