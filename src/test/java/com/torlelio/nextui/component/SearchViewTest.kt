/*
 * Checks that a search view linked to a search bar opens as an overlay when it is not docked at
 * the top and ends fully opaque. It also checks that the callback passed to animateHide runs once
 * the view has hidden.
 */
package com.torlelio.nextui.component

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.quanoro.tvsearch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.RepostFormWarningCallback

@RunWith(RobolectricTestRunner::class)
class SearchViewTest {
    @Test
    fun anUndockedSearchOpensAsTheLiquidOverlayAndHidesWithItsCallback() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.Theme_App) }
        val root = CoordinatorLayout(activity)
        val bar = SearchBar(activity)
        val search = SearchView(activity)
        // -1 is MATCH_PARENT: the bar is full width and 150 px tall, and the search view fills the
        // root.
        root.addView(bar, CoordinatorLayout.LayoutParams(-1, 150))
        root.addView(search, CoordinatorLayout.LayoutParams(-1, -1))
        activity.setContentView(root)
        search.setupWithSearchBar(bar)
        shadowOf(Looper.getMainLooper()).idle()

        // searchDockAtTop = false selects the undocked path that this test covers.
        search.showWithSearchBar(bar, searchDockAtTop = false)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(search.isShowing)
        // The overlay grew in and settled fully shown.
        assertEquals(1f, search.backHelper.animationHelper.animatedView.alpha)

        var hidden = false
        search.animateHide(RepostFormWarningCallback { hidden = true })
        // Running the main looper lets the hide finish, so the callback has set hidden before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(hidden)
        assertFalse(search.isShowing)
    }
}
