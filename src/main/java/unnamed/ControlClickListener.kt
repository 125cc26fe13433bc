/*
 * Each instance handles one button, and kind picks its action. If the owner is a
 * VideoPlayerFragment, every kind goes to the player's table; any other fragment is cast to
 * PhotoViewerFragment. In the photo viewer, the slideshow toggles without a current item, while
 * the other actions need one and first reschedule the hiding of the controls. Share and details
 * build an intent and a dialog from the current MediaItem.
 */
package unnamed

import android.content.Intent
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.View
import androidx.fragment.app.Fragment
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.dialog.DialogFactory
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment
import androidx.media3.ui.AspectRatioFrameLayout

/**
 * The buttons of the photo viewer: 0 share, 1 favorite, 2 edit in another app, 3 star, 4 edit,
 * 5 details, 6 play the video, 7 slideshow.
 */
class ControlClickListener(private val fragment: Fragment, private val kind: Byte) : View.OnClickListener {
    override fun onClick(view: View) {
        // This check comes first so the player's numbering, which reuses 0 to 7 with other
        // meanings, is never read as a viewer button.
        if (fragment is VideoPlayerFragment) return onPlayerClick(fragment)
        val viewer = fragment as PhotoViewerFragment
        // This is handled before the current item is read, so the slideshow can be toggled even
        // when no item is showing.
        if (kind.toInt() == 7) return viewer.setSlideshowRunning(!viewer.slideshowActive)
        val item = viewer.currentItem2 ?: return
        viewer.scheduleHideControls(true)
        when (kind.toInt()) {
            0 -> share(viewer, item)
            1 -> {
                // This toggles the favourite: a key already in the favourite set is stored as not
                // favourite, and any other key as favourite.
                viewer.getAlbumViewModel().repository.setFavorite(item.key, item.key !in viewer.getAlbumViewModel().favoriteKeys().value)
                viewer.updateFavoriteButton()
            }
            2, 4 -> viewer.openInEditor(item)
            3 -> {
                val ratings = viewer.getAlbumViewModel().repository.ratings
                @Suppress("UNCHECKED_CAST")
                val stars = (ratings.state.value as Map<String, Int>)[item.key] ?: 0
                // The star toggles between 0 and 5. An unrated item, where a missing key counts as
                // 0, becomes 5, and a rated one, such as 3, goes to 0.
                ratings.set(item.key, if (stars > 0) 0 else 5)
                viewer.updateStarButton()
            }
            5 -> showDetails(viewer, item)
            6 -> viewer.selectCurrentItem()
        }
    }

    /**
     * The video player's buttons: 0 more, 1 aspect, 2 picture-in-picture, 3 lock, 4 unlock, 5 retry,
     * 6 next after an error, 7 play/pause, 8 rewind, 9 forward, 10 subtitles, 11 audio, 12 speed, 13 back.
     */
    private fun onPlayerClick(player: VideoPlayerFragment) {
        val viewModel = player.viewModel
        when (kind.toInt()) {
            0 -> DialogFactory.alert(player.requireActivity())
                .setItems(arrayOf(player.getString(R.string.video_player_subtitle_delay), player.getString(R.string.video_player_info))) { _, which ->
                    if (which == 0) player.showSubtitleDelayDialog() else player.showMediaInfo()
                }.show()
            1 -> {
                // Cycles through the aspect labels; with three labels, index 2 wraps to 0. The
                // index is saved and also picks the player view's mode from RESIZE_MODES.
                player.resizeMode = (player.resizeMode + 1) % VideoPlayerFragment.ASPECT_LABELS.size
                AppPreferences.getInstance().store.prefs.edit().putInt("resize_mode", player.resizeMode).apply()
                player.playerView.resizeMode = RESIZE_MODES[player.resizeMode]
                player.showHudMessageRes(VideoPlayerFragment.ASPECT_LABELS[player.resizeMode])
            }
            // Does nothing when picture-in-picture is unsupported.
            2 -> if (player.isPipSupported()) player.requireActivity().enterPictureInPictureMode(player.buildPipParams())
            3 -> player.setOverlayLocked(true)
            4 -> player.setOverlayLocked(false)
            5 -> {
                // Retry prepares the player again before resuming play.
                viewModel.player.prepare()
                viewModel.play()
            }
            6 -> viewModel.player.seekToNextMediaItem()
            7 -> {
                viewModel.togglePlayPause()
                player.scheduleAutoHide()
            }
            // Seeks 10 seconds back here and 10 seconds forward below, given in milliseconds.
            8 -> player.seekBy(-10_000L)
            9 -> player.seekBy(10_000L)
            10 -> player.showSubtitleTrackDialog()
            11 -> player.showAudioTrackDialog()
            12 -> {
                // Labels come from SPEEDS, and the checked label is the current speed, with null
                // taken as 1x. A speed not in the list gives index -1, so nothing is checked.
                val labels = SPEEDS.map { player.getString(R.string.video_player_speed_value, it) }.toTypedArray()
                DialogFactory.alert(player.requireActivity())
                    .setTitle(R.string.video_player_speed)
                    .setSingleChoiceItems(labels, SPEEDS.indexOf(player.playbackSpeed ?: 1f)) { dialog, which ->
                        player.playbackSpeed = SPEEDS[which]
                        // The choice is stored on the fragment and applied to the view model
                        // before the dialog closes.
                        viewModel.setSpeed(SPEEDS[which])
                        dialog.dismiss()
                    }
                    .setOnDismissListener(DismissListener(player, 12))
                    .show()
            }
            13 -> player.handleBack()
        }
    }

    private fun share(viewer: PhotoViewerFragment, item: MediaItem) {
        val send = Intent(Intent.ACTION_SEND).setType(item.mimeType.ifBlank { "*/*" })
            .putExtra(Intent.EXTRA_STREAM, item.uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        viewer.startActivity(Intent.createChooser(send, viewer.getString(R.string.gallery_share_title)))
    }

    private fun showDetails(viewer: PhotoViewerFragment, item: MediaItem) {
        val context = viewer.requireContext()
        // listOfNotNull drops the album line when the bucket name is empty and drops the duration
        // line for non-videos. The duration is divided by 1000 because formatElapsedTime takes
        // seconds, so 95000 ms shows as 01:35.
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

    private companion object {
        /**
         * The speeds offered by the speed dialog, in display order.
         */
        val SPEEDS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
        /**
         * Indexed by the stored resize_mode: fit, fill, then zoom.
         */
        val RESIZE_MODES = intArrayOf(
            AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
        )
    }
}
