package unnamed

/** What the lens does with a frame: read codes, or translate the text it recognises. */
enum class LensMode { SCAN, TRANSLATE }
