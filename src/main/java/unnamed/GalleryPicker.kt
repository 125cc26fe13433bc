package unnamed

/** A browser tab's image picker for the home wallpaper; [isPending] while a pick is open. */
class GalleryPicker(val launcher: Launcher) {
    var isPending = false

    fun interface Launcher {
        fun launch()
    }
}
