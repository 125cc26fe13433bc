/*
 * Drives the wallpaper page of Settings under Robolectric. withPage opens SettingsActivity on that
 * page through the "extra_fragment" extra, drains the main looper, then passes the activity and
 * the nav host's current fragment to a test body. Tiles are found by walking the view tree and
 * matching their content descriptions, with polling because the list fills in later. The tests
 * check two things: a tapped built-in tile is stored by name and is the only one selected, and a
 * picked image is stored by its URI and removed by a long press.
 */
package com.torlelio.superapp.shared.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.appearance.WallpaperSettingsFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import unnamed.DarkModeHelper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class WallpaperPageTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first search that returns every WallpaperTile under root, including root itself. A
     * leaf view that is not a tile adds nothing.
     */
    private fun tiles(root: View): List<WallpaperTile> =
        if (root is WallpaperTile) listOf(root)
        else (root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { tiles(group.getChildAt(it)) } }.orEmpty()

    private fun tile(page: WallpaperSettingsFragment, name: String): WallpaperTile? {
        // Polls up to 500 times with a 20 ms sleep, which is about ten seconds, and drains the
        // looper each round so pending layout can add the tile. It returns null if the tile never
        // appears, and the callers' !! then fails the test.
        repeat(500) {
            idle()
            tiles(page.requireView()).firstOrNull { it.contentDescription == name }?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun withPage(block: (SettingsActivity, WallpaperSettingsFragment) -> Unit) {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
            .putExtra("extra_fragment", "wallpaper_settings")
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                // The cast holds only if the page extra has navigated to the wallpaper fragment;
                // otherwise a ClassCastException fails the test.
                block(activity, host.childFragmentManager.primaryNavigationFragment as WallpaperSettingsFragment)
            }
        }
    }

    @Test
    fun aTappedWallpaperIsChosenAndSaved() = withPage { _, page ->
        tile(page, "abstract_wallpaper_01")!!.performClick()
        assertEquals("abstract_wallpaper_01", DarkModeHelper.wallpaperUri())
        assertTrue(tile(page, "abstract_wallpaper_01")!!.isSelected)
        assertFalse(tile(page, "solid_wallpaper_01")!!.isSelected)
    }

    @Test
    fun aPickedImageIsChosenAndALongPressDeletesIt() = withPage { activity, page ->
        val picked = Uri.parse("content://media/picked/7")
        // Registers an empty stream so that opening the picked URI through the shadow content
        // resolver succeeds; no bytes are ever read.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(picked) { ByteArrayInputStream(ByteArray(0)) }
        tile(page, "Add image")!!.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(picked.toString(), DarkModeHelper.wallpaperUri())
        tile(page, picked.toString())!!.performLongClick()
        assertEquals("", DarkModeHelper.wallpaperUri())
        idle()
        // The idle call lets the adapter apply the removal before the count is read; three items
        // are expected once the picked image is gone.
        assertEquals(3, page.adapter!!.itemCount)
    }
}
