/*
 * Robolectric tests of the v2 onboarding screen. They cover the greeting animation on the first
 * step, the rule that only one setup screen stays open, the forward button being held off until an
 * agreement is ticked, and a full walk through every page to the finish button. start builds the
 * activity and idles the main looper once, so work posted during the first frame has run before
 * the test looks at views. Each click is followed by another idle, because step changes go through
 * the view model's state and are applied by queued work.
 */
package com.torlelio.superapp.shared.onboarding

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.find
import com.torlelio.superapp.shared.onboarding.v2.screen.OnboardActivity
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupAppearanceFragment
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupGreetingView
import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AgreementCheckBox
import unnamed.OnboardViewModel
import unnamed.SetupStep

@RunWith(RobolectricTestRunner::class)
class OnboardActivityTest {
    /**
     * A getter, so every access asks ApplicationProvider for the application of the current test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun start(): OnboardActivity =
        Robolectric.buildActivity(OnboardActivity::class.java, Intent(app, OnboardActivity::class.java)).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun theFirstStepPlaysTheGreetingsOneAfterAnother() {
        val setup = start()
        val body = setup.binding.root as ViewGroup
        // Only direct children of the root are searched, and single() fails unless exactly one of
        // them is a SetupGreetingView.
        val greeting = (0 until body.childCount).map(body::getChildAt).filterIsInstance<SetupGreetingView>().single()
        // The greeting holds one word for each entry in the setup_greetings string array.
        assertEquals(app.resources.getStringArray(R.array.setup_greetings).size, greeting.words.size)
        // On the first step, back is INVISIBLE rather than GONE, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, setup.back.visibility)
        // idleFor advances the simulated clock by 1500 ms and runs everything due in that span; by
        // then the greeting is expected to have moved on to sequence index 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(2, greeting.sequenceIndex)
    }

    @Test
    fun onlyOneSetupScreenStaysOpen() {
        val first = start()
        val second = start()
        // Starting a second instance makes the first one finish; activeInstance then refers to the
        // newer activity.
        assertTrue(first.isFinishing)
        assertNotNull(OnboardActivity.activeInstance?.get())
        assertEquals(second, OnboardActivity.activeInstance?.get())
    }

    @Test
    fun nextStaysOffUntilTheAgreementsAreAcceptedAndTheTelemetryChoiceIsSaved() {
        val setup = start()
        setup.forward.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SetupStep.AGREEMENTS, setup.viewModel.state.value.step)
        // On the AGREEMENTS step forward is disabled until an agreement is accepted.
        assertFalse(setup.forward.isEnabled)

        val checks = find(setup.binding.root, AgreementCheckBox::class.java)
        // Ticking only the last agreement check box is enough to enable forward.
        checks.last().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(setup.forward.isEnabled)

        (checks.first().parent as View).performClick()
        assertEquals("full", app.getSharedPreferences("setup", 0).getString("telemetry_mode", null))
        // Back from AGREEMENTS returns to HELLO.
        setup.back.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SetupStep.HELLO, setup.viewModel.state.value.step)
    }

    @Test
    fun nextStepsThroughEveryPageOnceAWallpaperIsChosenAndTheLastPageFinishesSetup() {
        val setup = start()
        val host = setup.supportFragmentManager.findFragmentById(R.id.setup_nav_host) as NavHostFragment
        // A local helper: tap forward, then idle so the navigation lands before the next
        // assertion.
        fun next() {
            setup.forward.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        next()
        find(setup.binding.root, AgreementCheckBox::class.java).last().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With the agreement ticked, the second next reaches the appearance page, where forward is
        // off again until a wallpaper is picked.
        next()
        assertEquals(R.id.setup_appearance, host.navController.currentDestination?.id)
        assertFalse(setup.forward.isEnabled)

        val grid = (host.childFragmentManager.primaryNavigationFragment as SetupAppearanceFragment).wallpaperList!!
        // Tiles are searched only among attached views, so the grid scrolls to its end to bind the
        // tile the test needs there.
        grid.scrollToPosition(grid.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        find(grid, WallpaperTile::class.java).single { it.contentDescription == "abstract_wallpaper_01" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The chosen tile's content description is the same string that is saved under
        // appearance_wallpaper_uri in the default preferences.
        assertEquals("abstract_wallpaper_01", androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("appearance_wallpaper_uri", null))
        assertTrue(setup.forward.isEnabled)

        // After appearance the pages follow in this order: glass, benefits, welcome. Each one
        // takes a single next.
        for (page in listOf(R.id.setup_glass, R.id.setup_benefits, R.id.setup_welcome)) {
            next()
            assertEquals(page, host.navController.currentDestination?.id)
        }
        // The welcome page ends setup through its own setup_finish view, not through forward.
        setup.findViewById<View>(R.id.setup_finish).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(OnboardViewModel.isSetupDone(app))
        assertTrue(setup.isFinishing)
    }
}
