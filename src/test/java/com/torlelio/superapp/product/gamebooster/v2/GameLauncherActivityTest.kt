/*
 * Drives the game booster's launcher screen to test its boost button, its frame generation switch
 * and its promo link. Each test goes through launch, which opens GameLauncherActivity, runs the
 * block and then closes it. home finds the page shown in the main nav host. Before any launch,
 * setUp stops the boost service and gives the app an external volume and all-files access. Switch
 * results are read from the default shared preferences.
 */
package com.torlelio.superapp.product.gamebooster.v2

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.ProcessStart
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.Switch
import com.torlelio.superapp.product.gamebooster.v2.dashboard.GameBoosterHomeFragment
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import unnamed.BoostIntegration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class GameLauncherActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each read fetches the app context's default preferences again.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        ProcessStart.createProviders(app)
        // Starting stopped lets the boost test see the running flag turn true only after its own
        // click.
        BoostIntegration.stopBoostService(app)
        ShadowEnvironment.addExternalDir("volume0")
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun launch(block: (GameLauncherActivity) -> Unit) {
        // onActivity runs the block on the main thread, and use closes the scenario when the block
        // returns, even after a failed assertion.
        ActivityScenario.launch<GameLauncherActivity>(Intent(app, GameLauncherActivity::class.java)).use { it.onActivity(block) }
    }

    /**
     * Throws ClassCastException if the nav host shows any page other than GameBoosterHomeFragment.
     */
    private fun home(activity: GameLauncherActivity): GameBoosterHomeFragment =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as GameBoosterHomeFragment

    @Test
    fun boostWithTheCleanerStartsAndStops() = launch { activity ->
        shadowOf(Looper.getMainLooper()).idle()
        val view = home(activity).requireView()
        val boost = view.findViewById<Button>(R.id.action_game_boost)
        val cleaner = view.findViewById<Switch>(R.id.action_tap_cleaner)
        // Nothing to boost yet: the button waits for a toggle.
        assertFalse(boost.isEnabled)
        cleaner.performClick()
        // The switch saves under this key at once, with no looper idle in between, and that alone
        // enables the boost button.
        assertTrue(prefs.getBoolean("game_booster_tap_cleaner", false))
        assertTrue(boost.isEnabled)
        boost.performClick()
        // The running flag and the button label update after the click has returned, so each is
        // waited for rather than asserted at once.
        waitUntil { BoostIntegration.running.value }
        waitUntil { boost.text == activity.getString(R.string.gamebooster_boost_stop) }
        boost.performClick()
        waitUntil { boost.text == activity.getString(R.string.gamebooster_boost_start) }
        // By the time the label is back to start, the running flag must already be false.
        assertFalse(BoostIntegration.running.value)
    }

    @Test
    fun frameGenerationFollowsTheAiSettingAndTheHardware() {
        launch { activity ->
            shadowOf(Looper.getMainLooper()).idle()
            val view = home(activity).requireView()
            val frameGen = view.findViewById<Switch>(R.id.action_frame_generation)
            assertEquals(View.VISIBLE, frameGen.visibility)
            // Without OpenGL ES 2.0 frame generation is shown but cannot be turned on.
            assertFalse(frameGen.isEnabled)
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.frame_generation_unsupported_summary).visibility)
            assertEquals(View.GONE, view.findViewById<View>(R.id.frame_gen_mode).visibility)
            // Turned off on the AI features page, it leaves the home.
            prefs.edit().putBoolean("gamebooster_framegen", false).commit()
            waitUntil { frameGen.visibility == View.GONE }
            assertEquals(View.GONE, view.findViewById<View>(R.id.frame_generation_unsupported_summary).visibility)
        }
        // Removing the key after the scenario closes brings back the default for anything that
        // reads it next.
        prefs.edit().remove("gamebooster_framegen").commit()
    }

    @Test
    fun closingThePromoHidesTheHubLink() = launch { activity ->
        val promo = activity.findViewById<View>(R.id.action_superapp_promo_btn)
        // No idle comes first, so the promo must be visible as soon as the launch returns.
        assertEquals(View.VISIBLE, promo.visibility)
        activity.findViewById<View>(R.id.action_close_promo).performClick()
        assertEquals(View.GONE, promo.visibility)
    }
}
