package unnamed

/** The "pick from the gallery" entry of the home wallpaper grid. */
class GalleryItem private constructor() {
    companion object {
        @JvmField
        val INSTANCE = GalleryItem()
    }
}
