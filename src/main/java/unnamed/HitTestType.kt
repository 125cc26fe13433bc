package unnamed

/** What a long press landed on. */
enum class HitTestType { UNKNOWN, PHONE, EMAIL, IMAGE, IMAGE_LINK, LINK }
