package unnamed

/** How frame generation captures the game's frames, by platform level. */
enum class CaptureMode { APP_ONLY_CAPTURE, PLATFORM_PICKER_CAPTURE, DISPLAY_CAPTURE, UNAVAILABLE }
