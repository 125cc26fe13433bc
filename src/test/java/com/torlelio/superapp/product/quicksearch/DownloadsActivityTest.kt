/*
 * Tests the downloads screens. A completed row saved in the dao is listed, then deleted through
 * the row's popup menu and a confirmation dialog, leaving the empty view showing and the table
 * empty. The locked-folder activity, with no purchase, starts the subscription screen and finishes
 * itself. waitFor polls a condition while draining the main looper, then asserts it holds.
 */
package com.torlelio.superapp.product.quicksearch

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.download.locked.LockedDownloadsActivity
import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import unnamed.DownloadItem
import unnamed.DownloadsRepository

@RunWith(RobolectricTestRunner::class)
class DownloadsActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun listsTheFinishedDownloadAndDeletesItFromTheRowMenu() {
        val dao = DownloadsRepository.getInstance(context).dao
        runBlocking {
            dao.upsert(DownloadItem("d1", "http://127.0.0.1/d1.pdf", "d1.pdf", "application/pdf",
                context.filesDir.path + "/d1.pdf", 5, 5, DownloadItem.COMPLETED, 1L))
        }
        ActivityScenario.launch<DownloadsActivity>(Intent(context, DownloadsActivity::class.java)).use { scenario ->
            scenario.onActivity {
                val list = it.findViewById<RecyclerView>(R.id.recycler_view)
                // The list turns visible only once rows are loaded, so both visibility and item
                // count are awaited.
                waitFor { list.visibility == View.VISIBLE && list.adapter!!.itemCount == 1 }
                // Measuring and laying out by hand creates the view holder that
                // findViewHolderForAdapterPosition needs; the raw 1080 and 1920 carry no mode
                // bits, so they act as UNSPECIFIED specs.
                list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
                list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.download_more).performClick()
                // Robolectric returns the most recently shown popup, which is the one the row's
                // more button just opened.
                val menu = ShadowPopupMenu.getLatestPopupMenu()
                // The delete item is found by its title; single() fails unless exactly one item
                // carries that title.
                val delete = (0 until menu.menu.size()).map { i -> menu.menu.getItem(i) }
                    .single { item -> item.title == it.getString(R.string.downloads_action_delete) }
                // The listener is invoked through the shadow, since the popup is not tapped as
                // real UI.
                shadowOf(menu).onMenuItemClickListener.onMenuItemClick(delete)
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                waitFor { list.visibility == View.GONE }
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.empty_view).visibility)
            }
        }
        // Checked after the scenario has closed: the row must be gone from the database, not just
        // from the list.
        assertTrue(runBlocking { dao.getAll() }.isEmpty())
    }

    @Test
    fun lockedFolderWithoutPurchaseOpensTheSubscriptionScreen() {
        // Only create() runs, with no start or resume, so the redirect must already happen during
        // onCreate.
        val controller = Robolectric.buildActivity(LockedDownloadsActivity::class.java,
            Intent(context, LockedDownloadsActivity::class.java)).create()
        val activity = controller.get()
        val started = shadowOf(activity).nextStartedActivity
        // The target is compared by class name string, so this test does not reference that
        // activity's class.
        assertEquals("com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity", started.component?.className)
        assertEquals("locked_downloads", started.getStringExtra("source"))
        assertTrue(activity.isFinishing)
        // Destroys the activity so it does not outlive the test.
        controller.destroy()
    }

    /**
     * Polls every 10 ms for up to 5 seconds; the final assertTrue evaluates the condition once
     * more, so a timeout becomes a test failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }
}
