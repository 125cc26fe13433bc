package unnamed

import com.torlelio.superapp.product.gallery.v2.tv.MediaCenterHomeFragment

/** A tapped cell of the media center's home: a video of the continue (kind 0) or videos (1) row, or a photo. */
class HomeSectionCallback(private val fragment: MediaCenterHomeFragment, private val callbacks: ActivityCallbacks, private val kind: Int) : (MediaItem) -> Unit {
    constructor(callbacks: ActivityCallbacks, fragment: MediaCenterHomeFragment) : this(fragment, callbacks, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: MediaItem) {
        val list = (if (kind == 2) fragment.photoList else fragment.videoList) as List<MediaItem>
        callbacks.openItems(list, item, if (item.isVideo()) MediaType.VIDEO else MediaType.IMAGE, null)
    }
}
