/*
 * Checks the home customize sheet. Shown with a result key and a selected wallpaper, it reports
 * each wallpaper tap or gallery tap as a fragment result under that key. Its hide-bookmarks action
 * writes a default shared preference and checks itself. The host is a bare AppCompatActivity,
 * themed before setup so the sheet's views can inflate.
 */
package com.torlelio.superapp.product.quicksearch.settings

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.HomeCustomizeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeCustomizeTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aChosenWallpaperOrTheGalleryIsSentToTheAskerAndTheSwitchesAreSaved() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup, because setup runs onCreate, where views are inflated
        // with the activity's theme.
        controller.get().setTheme(R.style.Theme_App)
        val activity = controller.setup().get()
        val results = mutableListOf<Bundle>()
        // Results arrive in tap order and are appended to results, so the final assert also checks
        // their order.
        activity.supportFragmentManager.setFragmentResultListener("home_wallpaper", activity) { _, result -> results += result }
        val sheet = HomeCustomizeFragment().apply {
            arguments = bundleOf("result_request" to "home_wallpaper", "selected_id" to R.drawable.wallpaper_2)
        }
        sheet.show(activity.supportFragmentManager, "customize")
        idle()

        val grid = sheet.binding!!.wallpaperRecyclerView
        // The RecyclerView binds rows only after measure and layout. A width of 900 with at most
        // 2000 of height gives room for the rows through position 3, so
        // findViewHolderForAdapterPosition can return them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        grid.layout(0, 0, 900, grid.measuredHeight)
        // The gallery entry comes first, then the seven wallpapers.
        assertEquals(8, grid.adapter!!.itemCount)
        // Position 3 is the third wallpaper because the gallery sits at 0. The gallery tap is
        // expected to report wallpaper 0 with gallery set to true.
        grid.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(listOf(R.drawable.wallpaper_3 to false, 0 to true), results.map { it.getInt("wallpaper") to it.getBoolean("gallery") })

        sheet.binding!!.actionHideBookmarks.performClick()
        idle()
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("quicksearch_home_hide_bookmarks", false))
        // The click must both store the preference and leave the action shown as checked.
        assertTrue(sheet.binding!!.actionHideBookmarks.isChecked)
    }
}
