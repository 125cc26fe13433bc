package unnamed

/** The appearance the screens are drawn with. */
data class ThemeState(val themeMode: ThemeMode = ThemeMode.SYSTEM)
