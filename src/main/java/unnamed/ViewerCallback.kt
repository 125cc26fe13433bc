package unnamed

import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment

/** A zoomed picture keeps the pager from paging (kind 6). */
class ViewerCallback(private val fragment: PhotoViewerFragment, @Suppress("UNUSED_PARAMETER") kind: Byte) : BottomControlsOffsetListener {
    override fun invoke(value: Any?): Any? {
        fragment.viewBinding?.pager?.isUserInputEnabled = value != true
        return null
    }
}
