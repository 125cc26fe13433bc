/*
 * Checks how PageMediaListView caps its measured height. list builds one with ten 100 px rows,
 * 1000 px of content in all. heightFor measures it at a fixed 300 px width under the given height
 * spec. Each assertion picks a spec mode and checks which limit wins.
 */
package com.torlelio.superapp.product.quicksearch

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.torlelio.superapp.product.quicksearch.browser.tools.media.PageMediaListView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageMediaListViewTest {
    private fun list() = PageMediaListView(ApplicationProvider.getApplicationContext()).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Ten rows of 100 px give 1000 px of content, more than any limit used below.
            override fun getItemCount() = 10
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(100, 100) }) {}
        }
    }

    private fun PageMediaListView.heightFor(spec: Int): Int {
        // The width is pinned at EXACTLY 300 so that only the height spec varies.
        measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), spec)
        return measuredHeight
    }

    @Test
    fun theMediaListNeverGrowsPastItsMaximumHeight() {
        val view = list()
        view.setMaximumHeight(500)
        // EXACTLY 800 exceeds the 500 maximum, and the result is 500: the maximum wins even over
        // an exact parent size.
        assertEquals(500, view.heightFor(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)))
        // AT_MOST 300 is below the maximum, so the parent's 300 applies.
        assertEquals(300, view.heightFor(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST)))
        // UNSPECIFIED leaves only the maximum, so 1000 px of rows measure as 500.
        assertEquals(500, view.heightFor(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)))
        // A negative maximum is stored as 0.
        view.setMaximumHeight(-5)
        assertEquals(0, view.maximumHeight)
    }
}
