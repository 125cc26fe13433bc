/*
 * Checks the history screen end to end. Two entries are added through HistoryItem before launch,
 * and the list must show at least two items. The clear action must then hide the list, show the
 * empty view and leave HistoryItem.load empty. waitFor polls while draining the main looper and
 * fails after 5 seconds.
 */
package com.torlelio.superapp.product.quicksearch

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.history.screen.HistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import unnamed.HistoryItem

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {
    @Test
    fun listsTheVisitedPagesAndClearsThem() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The entries are written before launch, so the activity's first load has to include them.
        HistoryItem.add(context, HistoryItem("http://127.0.0.1/a", "A", 1L))
        HistoryItem.add(context, HistoryItem("http://127.0.0.1/b", "B", 2L))
        ActivityScenario.launch<HistoryActivity>(Intent(context, HistoryActivity::class.java)).use { scenario ->
            scenario.onActivity {
                val list = it.findViewById<RecyclerView>(R.id.web_history_list)
                waitFor { list.visibility == View.VISIBLE }
                assertTrue(list.adapter!!.itemCount >= 2)
                it.findViewById<View>(R.id.action_clear_history).performClick()
                // A cleared history is shown by hiding the list entirely.
                waitFor { list.visibility == View.GONE }
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.empty_view).visibility)
            }
        }
        // Read after the activity has closed, to confirm that clearing reached storage and not
        // only the screen.
        assertTrue(HistoryItem.load(context).isEmpty())
    }

    /**
     * Polls every 10 ms for up to 5 seconds, then asserts the condition once more, so a timeout
     * fails the test.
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
