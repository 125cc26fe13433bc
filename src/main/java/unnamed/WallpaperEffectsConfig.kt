package unnamed

/** How a wallpaper is drawn: blur and tint strength (0 to 1) and the tint colour's index. */
data class WallpaperEffectsConfig(val blur: Float, val tint: Float, val tintMode: Int)
