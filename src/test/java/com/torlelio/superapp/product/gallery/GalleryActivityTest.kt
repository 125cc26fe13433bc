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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.MediaSectionAdapter

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val store = TestMediaStore.install()

    @Before
    fun grantMediaAccess() = shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    private fun GalleryActivity.page(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    private fun GalleryActivity.grid(): MediaSectionAdapter =
        page().requireView().findViewById<RecyclerView>(R.id.media_grid_list).adapter as MediaSectionAdapter

    private fun launch(test: (GalleryActivity) -> Unit) =
        ActivityScenario.launch<GalleryActivity>(Intent(app, GalleryActivity::class.java)).use { it.onActivity(test) }

    /** The user confirms the media store request the screen asked for. */
    private fun GalleryActivity.confirmRequest() {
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
            assertEquals(listOf("party.mp4", "dog.jpg", "beach.jpg"), activity.grid().currentList.map { it.displayName })

            activity.page().requireView().findViewById<TabLayout>(R.id.media_grid_tabs).getTabAt(2)!!.select()
            waitUntil { activity.grid().itemCount == 1 }
            assertEquals("party.mp4", activity.grid().currentList.single().displayName)
        }
    }
}
