/*
 * Runs GalleryActivity under Robolectric over TestMediaStore, which each test fills with named
 * rows before launching. It checks the grid order and tabs, the photo viewer, the trash, the
 * albums, and the media center layout used on leanback devices. Screens are reached through the
 * current NavHostFragment destination and its media_grid_list adapter. That adapter is read as
 * MediaSectionAdapter for media and as MediaGridAdapter for albums and folders. Deleting,
 * restoring and emptying go through a media store request that the activity records as an intent
 * sender request; confirmRequest answers it with RESULT_OK through the activity result registry,
 * and the test then checks the rows in the store.
 */
package com.torlelio.superapp.product.gallery

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.gallery.v2.GalleryActivity
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment
import com.torlelio.superapp.product.gallery.v2.tv.MediaCenterGridFragment
import com.torlelio.superapp.product.gallery.v2.tv.MediaCenterHomeFragment
import com.torlelio.superapp.shared.media.MediaAlbum
import org.robolectric.shadows.ShadowDialog
import unnamed.MediaGridAdapter
import unnamed.MediaSectionAdapter

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set up as a field, so the store exists before the permissions are granted and before any
     * launch.
     */
    private val store = TestMediaStore.install()

    /**
     * Image and video read permissions are granted before launch, so the library can be loaded.
     */
    @Before
    fun grantMediaAccess() = shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

    /**
     * The page is the current destination of the main NavHostFragment; !! fails when none is set.
     */
    private fun GalleryActivity.page(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    /**
     * Only valid on pages whose list holds a MediaSectionAdapter; on album or folder lists the
     * cast fails.
     */
    private fun GalleryActivity.grid(): MediaSectionAdapter =
        page().requireView().findViewById<RecyclerView>(R.id.media_grid_list).adapter as MediaSectionAdapter

    private fun launch(test: (GalleryActivity) -> Unit) =
        ActivityScenario.launch<GalleryActivity>(Intent(app, GalleryActivity::class.java)).use { it.onActivity(test) }

    /** The user confirms the media store request the screen asked for. */
    private fun GalleryActivity.confirmRequest() {
        // The activity's last intent sender request is answered with RESULT_OK under its request
        // code, which delivers the result to the callback registered for it, as if the user had
        // accepted the system dialog.
        val request = shadowOf(this).lastIntentSenderRequest
        activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, null)
    }

    @Test
    fun homeShowsTheLibraryNewestFirstAndItsTabsFilterIt() {
        store.add("beach.jpg")
        store.add("dog.jpg")
        store.add("party.mp4")
        launch { activity ->
            waitUntil { activity.grid().itemCount == 3 }
            // Rows come out in the reverse of the order they were added: party.mp4, added last,
            // comes first.
            assertEquals(listOf("party.mp4", "dog.jpg", "beach.jpg"), activity.grid().currentList.map { it.displayName })

            // Tab 2 keeps only the video, so the list drops from 3 rows to 1.
            activity.page().requireView().findViewById<TabLayout>(R.id.media_grid_tabs).getTabAt(2)!!.select()
            waitUntil { activity.grid().itemCount == 1 }
            assertEquals("party.mp4", activity.grid().currentList.single().displayName)
        }
    }

    private fun GalleryActivity.clickCell(position: Int) {
        // The holder is null if the cell is not laid out, which fails at !!; idling afterwards
        // lets the click's work finish.
        page().requireView().findViewById<RecyclerView>(R.id.media_grid_list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null while no viewer is open, which the trash test waits for after dismissing it.
     */
    private fun GalleryActivity.viewer() = supportFragmentManager.findFragmentByTag("photo_viewer") as PhotoViewerFragment?

    @Test
    fun viewerDeletesToTheTrashWhichRestoresAndEmpties() {
        store.add("beach.jpg")
        store.add("dog.jpg")
        launch { activity ->
            waitUntil { activity.grid().itemCount == 2 }
            // Cell 0 holds the newest item, dog.jpg, so the viewer opens on it.
            activity.clickCell(0)
            val viewer = activity.viewer()!!
            waitUntil { viewer.currentItem2?.displayName == "dog.jpg" }

            // The delete takes effect only after the request is confirmed; then the viewer moves
            // to beach.jpg and holds one item, and the store marks dog.jpg as trashed.
            viewer.getBinding().deleteButton.performClick()
            activity.confirmRequest()
            waitUntil { viewer.currentItem2?.displayName == "beach.jpg" && viewer.items.size == 1 }
            assertTrue(store.rows.single { it.name == "dog.jpg" }.trashed)

            activity.dismissViewerOverlay()
            waitUntil { activity.viewer() == null }
            // The trash page lists only the trashed dog.jpg.
            activity.findViewById<View>(R.id.galleryTrashFragment).performClick()
            waitUntil { activity.page().view != null && activity.grid().currentList.map { it.displayName } == listOf("dog.jpg") }

            activity.clickCell(0)
            val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            // Clicking a trash cell opens a choice list; once the first choice is confirmed, the
            // trash is empty, no row in the store is marked trashed and the empty view shows.
            choices.performItemClick(choices, 0, 0L)
            activity.confirmRequest()
            waitUntil { activity.grid().itemCount == 0 }
            assertTrue(store.rows.none { it.trashed })
            assertEquals(View.VISIBLE, activity.page().requireView().findViewById<View>(R.id.media_grid_empty).visibility)
        }
    }

    @Test
    fun viewerDetailsFavoriteAndShare() {
        store.add("beach.jpg")
        launch { activity ->
            waitUntil { activity.grid().itemCount == 1 }
            activity.clickCell(0)
            val viewer = activity.viewer()!!
            waitUntil { viewer.currentItem2 != null }

            viewer.getBinding().infoButton.performClick()
            val details = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
            // The details dialog lists the file's name and its MIME type.
            assertTrue(details, details.contains("Name: beach.jpg") && details.contains("Type: image/jpeg"))

            viewer.getBinding().favoriteButton.performClick()
            // After the favorite click, the album view model's favorite keys hold only the current
            // item's key.
            assertEquals(setOf(viewer.currentItem2!!.key), viewer.getAlbumViewModel().favoriteKeys().value)

            viewer.getBinding().shareButton.performClick()
            // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the item's uri
            // as EXTRA_STREAM.
            val chooser = shadowOf(activity).nextStartedActivity
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals(viewer.currentItem2!!.uri, send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java))
        }
    }

    @Test
    fun trashEmptiesAfterConfirmation() {
        // Both rows are marked trashed before launch, so they show only on the trash page.
        store.add("beach.jpg").also { store.rows.last().trashed = true }
        store.add("dog.jpg").also { store.rows.last().trashed = true }
        launch { activity ->
            waitUntil { activity.page().view != null }
            activity.findViewById<View>(R.id.galleryTrashFragment).performClick()
            waitUntil { activity.page().view != null && activity.grid().itemCount == 2 }

            // Emptying asks twice, first in the app's own dialog and then through the media store
            // request, which is awaited before it is confirmed.
            activity.page().requireView().findViewById<View>(R.id.media_grid_action).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitUntil { shadowOf(activity).lastIntentSenderRequest != null }
            activity.confirmRequest()
            waitUntil { activity.grid().itemCount == 0 }
            // A confirmed emptying removes the rows from the store, not just their trashed flag.
            assertTrue(store.rows.isEmpty())
        }
    }

    @Test
    fun albumsListTheFoldersAndOneOpensWithItsTitle() {
        store.add("beach.jpg")
        // The second argument puts shot.jpg in Screenshots; the others land in the album titled
        // Camera, as the expected counts show.
        store.add("shot.jpg", "Screenshots")
        store.add("dog.jpg")
        launch { activity ->
            waitUntil { activity.page().view != null }
            activity.findViewById<View>(R.id.galleryAlbumsFragment).performClick()
            val albums = { activity.page().requireView().findViewById<RecyclerView>(R.id.media_grid_list).adapter as MediaGridAdapter }
            // Albums with no items are left out, and containsAll allows other albums to be listed
            // as well.
            waitUntil { albums().currentList.filter { it.count > 0 }.map { it.title to it.count }.containsAll(listOf("Camera" to 2, "Screenshots" to 1)) }

            val camera = albums().currentList.indexOfFirst { it.title == "Camera" }
            activity.page().requireView().findViewById<RecyclerView>(R.id.media_grid_list).findViewHolderForAdapterPosition(camera)!!.itemView.performClick()
            // Opening Camera lists its two photos newest first and sets the action bar title to
            // the album's name.
            waitUntil { activity.page().view != null && activity.grid().currentList.map { it.displayName } == listOf("dog.jpg", "beach.jpg") }
            assertEquals("Camera", activity.supportActionBar!!.title.toString())
        }
    }

    @Test
    fun mediaCenterHomeShowsItsRowsAndTheFoldersGridOpensAFolder() {
        // The leanback feature is set before launch, so the activity starts on
        // MediaCenterHomeFragment.
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK, true)
        store.add("beach.jpg")
        store.add("party.mp4")
        store.add("shot.jpg", "Screenshots")
        launch { activity ->
            waitUntil { (activity.page() as? MediaCenterHomeFragment)?.binding?.homeVideosList?.adapter?.itemCount == 1 }
            val home = activity.page() as MediaCenterHomeFragment
            // The videos row holds party.mp4, the photos row holds the two photos from both
            // folders, and the status line counts them.
            assertEquals(2, home.binding.homePhotosList.adapter!!.itemCount)
            assertEquals("1 videos, 2 photos", home.binding.homeSourcesStatus.text.toString())

            activity.findViewById<View>(R.id.foldersFragment).performClick()
            val folders = { activity.page().requireView().findViewById<RecyclerView>(R.id.media_grid_list).adapter as MediaGridAdapter }
            // The folders grid lists each folder once; the titles are sorted so that their order
            // does not matter.
            waitUntil { activity.page() is MediaCenterGridFragment && folders().currentList.map { it.title }.sorted() == listOf("Camera", "Screenshots") }

            val camera = folders().currentList.indexOfFirst { it.title == "Camera" }
            activity.page().requireView().findViewById<RecyclerView>(R.id.media_grid_list).findViewHolderForAdapterPosition(camera)!!.itemView.performClick()
            // The opened Camera folder shows its video and its photo together, newest first.
            waitUntil { activity.page().view != null && (activity.page().requireView().findViewById<RecyclerView>(R.id.media_grid_list).adapter as? MediaSectionAdapter)?.currentList?.map { it.displayName } == listOf("party.mp4", "beach.jpg") }
        }
    }
}
