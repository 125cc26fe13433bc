/*
 * Checks that bookmarks saved through BookmarkStore before launch appear in the bookmarks list.
 * Two bookmarks are written with the application context, then the activity is launched. The test
 * polls the list's adapter, draining the main looper every 10 ms for up to 5 seconds, until at
 * least two items exist.
 */
package com.torlelio.superapp.product.quicksearch

import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.bookmark.screen.BookmarksActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import unnamed.Bookmark
import unnamed.BookmarkStore

@RunWith(RobolectricTestRunner::class)
class BookmarksActivityTest {
    @Test
    fun listsTheSavedBookmarks() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        BookmarkStore().saveAll(context, listOf(Bookmark("A", "http://127.0.0.1/a"), Bookmark("B", "http://127.0.0.1/b")))
        ActivityScenario.launch<BookmarksActivity>(Intent(context, BookmarksActivity::class.java)).use { scenario ->
            scenario.onActivity {
                val list = it.findViewById<RecyclerView>(R.id.bookmarks_list)
                val end = System.currentTimeMillis() + 5000
                // The loop stops at 2 items or after 5 seconds, so a screen that never fills fails
                // the assertion below instead of hanging the test.
                while ((list.adapter?.itemCount ?: 0) < 2 && System.currentTimeMillis() < end) {
                    ShadowLooper.idleMainLooper()
                    Thread.sleep(10)
                }
                assertTrue(list.adapter!!.itemCount >= 2)
            }
        }
    }
}
