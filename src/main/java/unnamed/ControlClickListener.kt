package unnamed

import android.content.Intent
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.View
import androidx.fragment.app.Fragment
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.dialog.DialogFactory
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment

/**
 * The buttons of the photo viewer: 0 share, 1 favorite, 2 edit in another app, 3 star, 4 edit,
 * 5 details, 6 play the video, 7 slideshow.
 */
class ControlClickListener(private val fragment: Fragment, private val kind: Byte) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewer = fragment as PhotoViewerFragment
        if (kind.toInt() == 7) return viewer.setSlideshowRunning(!viewer.slideshowActive)
        val item = viewer.currentItem2 ?: return
        viewer.scheduleHideControls(true)
        when (kind.toInt()) {
            0 -> share(viewer, item)
            1 -> {
                viewer.getAlbumViewModel().repository.setFavorite(item.key, item.key !in viewer.getAlbumViewModel().favoriteKeys().value)
                viewer.updateFavoriteButton()
            }
            2, 4 -> viewer.openInEditor(item)
            3 -> {
                val ratings = viewer.getAlbumViewModel().repository.ratings
                @Suppress("UNCHECKED_CAST")
                val stars = (ratings.state.value as Map<String, Int>)[item.key] ?: 0
                ratings.set(item.key, if (stars > 0) 0 else 5)
                viewer.updateStarButton()
            }
            5 -> showDetails(viewer, item)
            6 -> viewer.selectCurrentItem()
        }
    }

    private fun share(viewer: PhotoViewerFragment, item: MediaItem) {
        val send = Intent(Intent.ACTION_SEND).setType(item.mimeType.ifBlank { "*/*" })
            .putExtra(Intent.EXTRA_STREAM, item.uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        viewer.startActivity(Intent.createChooser(send, viewer.getString(R.string.gallery_share_title)))
    }

    private fun showDetails(viewer: PhotoViewerFragment, item: MediaItem) {
        val context = viewer.requireContext()
        val lines = listOfNotNull(
            context.getString(R.string.gallery_details_name) + ": " + item.displayName,
            context.getString(R.string.gallery_details_date) + ": " +
                DateUtils.formatDateTime(context, item.takenMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME),
            context.getString(R.string.gallery_details_size) + ": " + Formatter.formatShortFileSize(context, item.size),
            context.getString(R.string.gallery_details_type) + ": " + item.mimeType,
            item.bucketName.takeIf { it.isNotEmpty() }?.let { context.getString(R.string.gallery_details_album) + ": " + it },
            if (item.isVideo()) context.getString(R.string.gallery_details_duration) + ": " + DateUtils.formatElapsedTime(item.durationMillis / 1000) else null,
        )
        DialogFactory.alert(viewer.requireActivity())
            .setTitle(R.string.gallery_viewer_info)
            .setMessage(lines.joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
