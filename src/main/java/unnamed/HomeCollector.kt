/*
 * Collects the media view model's videos, photos and albums together. On each combined emission it
 * fills the four home adapters and the fragment's lists, then sets each section's visibility, the
 * access prompt and the source counts. Collection runs until the calling coroutine is cancelled.
 */
package unnamed

import androidx.core.view.isVisible
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.gallery.v2.tv.MediaCenterHomeFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

/**
 * Fills the media center's home (kind 1): videos with a saved position to continue, the videos,
 * the photos and the albums; an empty row hides, and the access request shows while no media can be read.
 */
class HomeCollector(
    private val fragment: MediaCenterHomeFragment,
    private val continueAdapter: MediaSectionAdapter,
    private val videoAdapter: MediaSectionAdapter,
    private val photoAdapter: MediaSectionAdapter,
    private val albumAdapter: MediaGridAdapter,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.viewModel
        // combine waits until each flow has emitted once, then re-emits the latest three values
        // whenever any of them changes.
        combine(viewModel.videos, viewModel.photos, viewModel.albumSource.albums) { videos, photos, albums -> Triple(videos, photos, albums) }
            .collect { (videos, photos, albums) ->
                val context = fragment.requireContext()
                // Saved playback positions are read from the video_positions preferences, keyed by
                // the video's uri string. A video with 42000 stored joins the continue row, while
                // one with no entry reads as 0 and stays out.
                val positions = context.getSharedPreferences("video_positions", 0)
                val watching = videos.filter { positions.getLong(it.uri.toString(), 0L) > 0L }
                fragment.videoList = videos
                fragment.photoList = photos
                fragment.albumList = albums
                continueAdapter.submitList(watching)
                videoAdapter.submitList(videos)
                photoAdapter.submitList(photos)
                albumAdapter.submitList(albums)
                val binding = fragment.binding
                binding.homeContinueSection.isVisible = watching.isNotEmpty()
                binding.homeVideosSection.isVisible = videos.isNotEmpty()
                binding.homePhotosSection.isVisible = photos.isNotEmpty()
                binding.homeAlbumsSection.isVisible = albums.isNotEmpty()
                binding.homeAccess.isVisible = MediaPermissions.state(context, MediaPermissionType.entries.toSet()) == MediaPermissionState.NONE
                binding.homeSourcesStatus.text = context.getString(R.string.media_center_sources_status, videos.size, photos.size)
            }
    }
}
