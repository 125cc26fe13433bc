package unnamed

/** The trash: whether this Android has one ([c], 11+) and the items in it. */
data class TrashState(val c: Boolean, val items: List<MediaItem>) {
    val supported: Boolean get() = c
}
