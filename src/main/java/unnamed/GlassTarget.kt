package unnamed

/** Where the app draws liquid glass. */
enum class GlassTarget { WALLPAPER }
