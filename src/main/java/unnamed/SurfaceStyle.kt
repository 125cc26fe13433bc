package unnamed

/** Looks of small surfaces. */
enum class SurfaceStyle {
    BUTTON_ICON,
}
