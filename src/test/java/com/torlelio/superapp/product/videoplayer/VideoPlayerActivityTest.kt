/*
 * Runs VideoPlayerActivity over a TestMediaStore to cover four things: the video and folder lists,
 * a folder page whose video opens the player, the player page driven by a PlayerIntents playlist,
 * and entering picture-in-picture. READ_MEDIA_VIDEO is granted before each test so the library may
 * query the store. Pages are reached through the NavHostFragment's primary fragment, and list()
 * reads the media_grid_list RecyclerView of whichever page is current, so it is called again after
 * every navigation. Lists and bindings fill asynchronously, so each step waits with waitUntil
 * first.
 */
package com.torlelio.superapp.product.videoplayer

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.gallery.TestMediaStore
import com.torlelio.superapp.product.videoplayer.v2.VideoPlayerActivity
import com.torlelio.superapp.product.videoplayer.v2.folders.FolderVideosFragment
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import unnamed.MediaGridAdapter
import unnamed.MediaSectionAdapter
import unnamed.PlayerIntents

@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Installed as a field, so each test method's new instance gets its own store. add returns the
     * row's Uri and takes an optional folder name.
     */
    private val store = TestMediaStore.install()

    @Before
    fun grantMediaAccess() = shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)

    private fun VideoPlayerActivity.page(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    /**
     * Each page uses the same view id for its list.
     */
    private fun VideoPlayerActivity.list(): RecyclerView = page().requireView().findViewById(R.id.media_grid_list)

    @Test
    fun libraryListsVideosThenFoldersThenAFolderWhoseVideoPlays() {
        // An image in the store, which the video library is expected to leave out.
        store.add("beach.jpg")
        store.add("party.mp4", "Camera")
        store.add("trip.mp4", "Movies")
        ActivityScenario.launch<VideoPlayerActivity>(Intent(app, VideoPlayerActivity::class.java)).use { scenario ->
            scenario.onActivity { activity ->
                waitUntil { (activity.list().adapter as MediaSectionAdapter).currentList.map { it.displayName } == listOf("trip.mp4", "party.mp4") }

                activity.findViewById<View>(R.id.videoFoldersFragment).performClick()
                // Folder names are sorted before the comparison, so their display order is not
                // part of the check.
                waitUntil { (activity.list().adapter as MediaGridAdapter).currentList.map { it.title }.sorted() == listOf("Camera", "Movies") }

                // The Movies position is looked up, not assumed, since folder order is not fixed
                // here.
                val movies = (activity.list().adapter as MediaGridAdapter).currentList.indexOfFirst { it.title == "Movies" }
                activity.list().findViewHolderForAdapterPosition(movies)!!.itemView.performClick()
                // Movies holds only trip.mp4, so the folder page has one item.
                waitUntil { activity.page() is FolderVideosFragment && (activity.list().adapter as MediaSectionAdapter).itemCount == 1 }
                activity.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
                val play = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, play.action)
                assertEquals(VideoPlayerActivity::class.java.name, play.component!!.className)
                // The intent's URI ends with the store row id of trip.mp4.
                assertEquals(store.rows.single { it.name == "trip.mp4" }.id.toString(), play.data!!.lastPathSegment)
            }
        }
    }

    @Test
    fun playbackOpensThePlaylistInThePlayerAndItsControlsDriveIt() {
        val uri = store.add("party.mp4", "Camera")
        val second = store.add("trip.mp4", "Camera")
        // Both items are built in the "Camera" folder with the same fixed values, each pointing at
        // its store Uri.
        val videos = listOf(uri to "party.mp4", second to "trip.mp4").map { (u, name) -> unnamed.MediaItem(u, name, "video/mp4", 0, 64, 65_000, "1", "Camera") }
        // Playlist of both videos, starting at the first.
        val intent = PlayerIntents.create(app, videos, videos[0])
        ActivityScenario.launch<VideoPlayerActivity>(intent).use { scenario ->
            scenario.onActivity { activity ->
                waitUntil { activity.supportFragmentManager.findFragmentById(R.id.nav_host_main)!!.childFragmentManager.primaryNavigationFragment is VideoPlayerFragment }
                val player = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main)!!.childFragmentManager.primaryNavigationFragment as VideoPlayerFragment
                // A non-null binding means the player's view exists and its controls can be
                // clicked.
                waitUntil { player.binding != null }
                val exo = player.viewModel.player
                // The whole playlist is queued, the starting item is current, and playback is set
                // to begin.
                assertEquals(2, exo.mediaItemCount)
                assertEquals(uri.toString(), exo.currentMediaItem!!.mediaId)
                assertTrue(exo.playWhenReady)

                player.requireBinding.playerSpeed.performClick()
                val speeds = (ShadowDialog.getLatestDialog() as AlertDialog).listView
                // The test expects the fifth entry (index 4) of the speed dialog to give 1.5x.
                speeds.performItemClick(speeds, 4, 0L)
                assertEquals(1.5f, exo.playbackParameters.speed)

                player.requireBinding.playerForward.performClick()
                // Skipping forward shows "+10 s" on the overlay text.
                assertEquals("+10 s", player.requireBinding.playerHud.text.toString())

                // A subtitle file picked for the current video keeps the rest of the playlist.
                player.requireBinding.playerSubtitles.performClick()
                val subtitles = (ShadowDialog.getLatestDialog() as AlertDialog).listView
                // The last entry of the subtitle dialog starts a file pick; receiveResult then
                // delivers a file URI as if it had been chosen.
                subtitles.performItemClick(subtitles, subtitles.count - 1, 0L)
                val pick = shadowOf(activity).nextStartedActivityForResult
                shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/party.srt")))
                // Adding subtitles keeps both playlist items and the current video.
                assertEquals(2, exo.mediaItemCount)
                assertEquals(uri.toString(), exo.currentMediaItem!!.mediaId)

                player.requireBinding.playerLock.performClick()
                assertEquals(View.VISIBLE, player.requireBinding.playerUnlock.visibility)
                // Locking hides the bottom controls and shows only the unlock button.
                assertEquals(View.GONE, player.requireBinding.playerBottom.visibility)
            }
        }
    }

    /** Leaving the app during playback on a phone that offers picture-in-picture enters it. */
    @Test
    fun leavingDuringPlaybackEntersPictureInPicture() {
        // Turns on the system feature so the device reports picture-in-picture support.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val uri = store.add("party.mp4", "Camera")
        val video = unnamed.MediaItem(uri, "party.mp4", "video/mp4", 0, 64, 65_000, "1", "Camera")
        // Built with an ActivityController instead of ActivityScenario because the test needs
        // userLeaving(); setup() runs create, start and resume.
        val controller = Robolectric.buildActivity(VideoPlayerActivity::class.java, PlayerIntents.create(app, listOf(video), video)).setup()
        val activity = controller.get()
        waitUntil { (activity.page() as VideoPlayerFragment).binding != null }
        // Signals that the user is leaving, as on a home press, while playback runs.
        controller.userLeaving()
        assertTrue(activity.isInPictureInPictureMode)
    }
}
