package unnamed

object ThemeStateLoader {
    /** The appearance as saved. */
    fun load(): ThemeState = AppearanceSettings.current
}
