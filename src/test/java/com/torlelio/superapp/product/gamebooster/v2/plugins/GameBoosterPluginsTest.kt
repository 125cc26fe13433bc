/*
 * Checks the game booster plugins page and its customizing sheets inside GameLauncherActivity.
 * plugins opens the launcher, taps the plugins entry and waits until the nav host shows
 * GameBoosterPluginsFragment before handing it to the block. sheet taps a customize button and
 * waits for the child fragment tagged "GameBoosterPluginSheet" to have a view. A setting written
 * before launch, such as the crosshair size, is what the sheet must show. A change made on the
 * liquid glass page must reach a sheet that is already open.
 */
package com.torlelio.superapp.product.gamebooster.v2.plugins

import android.app.Application
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.slider.Slider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.find
import com.torlelio.superapp.product.gamebooster.v2.GameLauncherActivity
import com.torlelio.superapp.shared.settings.withPage
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import unnamed.BoosterServiceLauncher
import unnamed.LiquidScenes

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class GameBoosterPluginsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        // The home (the first page) reads all-files access, which needs a storage volume.
        ShadowEnvironment.addExternalDir("volume0")
    }

    private fun plugins(block: (GameBoosterPluginsFragment) -> Unit) {
        ActivityScenario.launch<GameLauncherActivity>(Intent(app, GameLauncherActivity::class.java)).use { scenario ->
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                // The page is reached by tapping its destination view, as a user would, so
                // navigation goes through the nav graph.
                activity.findViewById<View>(R.id.gameBoosterPluginsFragment).performClick()
                waitUntil { host.childFragmentManager.primaryNavigationFragment is GameBoosterPluginsFragment }
                block(host.childFragmentManager.primaryNavigationFragment as GameBoosterPluginsFragment)
            }
        }
    }

    private fun sheet(fragment: GameBoosterPluginsFragment, customize: Int): View {
        fragment.requireView().findViewById<View>(customize).performClick()
        // The sheet's view is created after the tap returns, so it is waited for; the tag must
        // match the one the page shows the sheet under.
        waitUntil { fragment.childFragmentManager.findFragmentByTag("GameBoosterPluginSheet")?.view != null }
        return (fragment.childFragmentManager.findFragmentByTag("GameBoosterPluginSheet") as GameBoosterPluginSheet).requireView()
    }

    @Test
    fun aPluginSwitchIsSavedAndRunsTheOverlay() = plugins { fragment ->
        val crosshair = fragment.requireView().findViewById<CompoundButton>(R.id.plugin_crosshair_switch)
        assertFalse(crosshair.isChecked)
        crosshair.performClick()
        // The switch writes its key at once, but the overlay service starts later, so running is
        // waited for.
        assertTrue(prefs.getBoolean("game_booster_plugin_crosshair", false))
        waitUntil { BoosterServiceLauncher.running.value }
        // Turning on a plugin also sets game_booster_enabled, which is checked once the service
        // runs.
        assertTrue(prefs.getBoolean("game_booster_enabled", false))
        crosshair.performClick()
        // Switching the only plugin off again must stop the service.
        waitUntil { !BoosterServiceLauncher.running.value }
    }

    @Test
    fun theCrosshairSheetShowsSavesAndResetsItsSettings() {
        // Saved before launch, so the sheet's size slider must read 40 rather than its own
        // default.
        prefs.edit().putFloat("game_booster_crosshair_size", 40f).commit()
        plugins { fragment ->
            val sheet = sheet(fragment, R.id.plugin_crosshair_customize)
            waitUntil { sheet.findViewById<Slider>(R.id.slider_size).value == 40f }
            val green = sheet.findViewById<View>(R.id.btn_color_green)
            green.performClick()
            // The tap saves this exact color int synchronously, while the button's selected state
            // is redrawn later and so is waited for.
            assertEquals(-16711936, prefs.getInt("game_booster_crosshair_color", 0))
            waitUntil { green.isSelected }
            sheet.findViewById<View>(R.id.sheet_reset_button).performClick()
            waitUntil { sheet.findViewById<View>(R.id.btn_color_red).isSelected && !green.isSelected }
            // Reset brings back size 24 and the red color in place of the saved 40 and green.
            assertEquals(24f, sheet.findViewById<Slider>(R.id.slider_size).value)
        }
    }

    @Test
    fun theMetricsSheetMovesAndTogglesMetrics() = plugins { fragment ->
        val sheet = sheet(fragment, R.id.plugin_metrics_customize)
        val fps = sheet.findViewById<CompoundButton>(R.id.sheet_show_fps)
        // FPS starts shown, so this tap turns it off and saves false.
        waitUntil { fps.isChecked }
        fps.performClick()
        waitUntil { !prefs.getBoolean("game_booster_metric_fps", true) }
        // The move-down button is found by its content description, built from the string resource
        // with the FPS label; single fails if none or several match.
        val down = app.getString(R.string.game_booster_metric_move_down, fps.text)
        val moves = ArrayList<View>()
        sheet.findViewsWithText(moves, down, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        moves.single().performClick()
        // One move down puts FPS second, after LATENCY, in the comma-separated saved order.
        assertEquals("LATENCY,FPS,CPU,GPU,RAM", prefs.getString("game_booster_metrics_order", ""))
        val order = sheet.findViewById<android.view.ViewGroup>(R.id.sheet_metric_order)
        // The wait holds once the second row's first child is the very same fps view, so the row
        // is moved rather than rebuilt.
        waitUntil { (order.getChildAt(1) as android.view.ViewGroup).getChildAt(0) === fps }
    }

    /** Opens Settings › Appearance › Liquid glass as its row does; [block] gets the page's view. */
    private fun liquidGlassPage(block: (View) -> Unit) = withPage("liquid_glass_settings") { _, host ->
        block(host.childFragmentManager.primaryNavigationFragment!!.requireView())
    }

    /**
     * The night qualifier runs this test in the dark theme.
     */
    @Config(qualifiers = "w400dp-h1200dp-night")
    @Test
    fun theCrosshairSheetsGlassSceneFollowsTheLiquidGlassPage() {
        liquidGlassPage { page ->
            // Six steps of 0.05 from the default 0.5.
            repeat(6) { find(page, Slider::class.java).single().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)) }
            // One tap of the page's only switch leaves glass effects off for the sheet opened
            // below.
            find(page, CompoundButton::class.java).single().performClick()
        }
        plugins { fragment ->
            val scene = LiquidScenes.find(sheet(fragment, R.id.plugin_crosshair_customize))!!
            assertFalse(scene.glassEffectsEnabled)
            // 0.8 is the default 0.5 plus six steps of 0.05, set on the settings page before the
            // sheet opened.
            assertEquals(0.8f, scene.glassFrosting, 0.001f)
            // Tapping the switch again while the sheet stays open must turn the scene's effects
            // back on without reopening the sheet.
            liquidGlassPage { page -> find(page, CompoundButton::class.java).single().performClick() }
            waitUntil { scene.glassEffectsEnabled }
        }
    }
}
