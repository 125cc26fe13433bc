/*
 * Checks the burn-in fixer screens under Robolectric: the home buttons start the three tools, the
 * AMOLED fix advances through its patterns over time and closes when tapped, the dead-pixel test
 * waits for manual steps, and the LCD ghost fix loops. Screens are opened either through
 * ActivityScenario or through open, which builds the activity class named in an intent.
 */
package com.torlelio.superapp.product.burninfixer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.burninfixer.v2.BurnInFixerActivity
import com.torlelio.superapp.product.burninfixer.v2.activity.AMOLEDBurnFixActivity
import com.torlelio.superapp.product.burninfixer.v2.activity.DeadPixelTestActivity
import com.torlelio.superapp.product.burninfixer.v2.pattern.BurnInPatternView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.PatternType
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BurnInFixerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun <A : Activity> open(intent: Intent): A {
        // The activity class is taken from the intent's component name and cast unchecked to the
        // caller's type. setup runs the activity through create, start and resume.
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup()
        return controller.get()
    }

    /** The home's three buttons open the AMOLED fix, the LCD ghost fix and the dead-pixel test. */
    @Test
    fun homeOpensTheThreeTools() {
        // The looper is idled after launch and after each click so that any started activity is
        // recorded before it is read.
        ActivityScenario.launch<BurnInFixerActivity>(Intent(app, BurnInFixerActivity::class.java)).onActivity { activity ->
            shadowOf(Looper.getMainLooper()).idle()
            val names = listOf(R.id.burn_fix, R.id.ghost_fix, R.id.view_dead_pixels).map { id ->
                activity.findViewById<View>(id).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                // nextStartedActivity also removes the intent it returns, so each click reads only
                // its own start.
                shadowOf(activity).nextStartedActivity.component!!.shortClassName.substringAfterLast('.')
            }
            assertEquals(listOf("AMOLEDBurnFixActivity", "LCDGhostFixActivity", "DeadPixelTestActivity"), names)
        }
    }

    /** The AMOLED fix plays its eight patterns in turn; a tap stops it and closes the screen. */
    @Test
    fun amoledFixPlaysPatternsUntilTapped() {
        val activity: AMOLEDBurnFixActivity = open(Intent(app, AMOLEDBurnFixActivity::class.java))
        // Eight patterns are expected, and attached is already true after setup, so playback
        // starts when the screen opens.
        val view = activity.findViewById<BurnInPatternView>(R.id.pattern_view)
        assertEquals(8, view.patterns.size)
        assertTrue(view.attached)
        // The view is given a 64 by 48 layout and drawn into a bitmap of the same size, so drawing
        // runs without a real window.
        view.layout(0, 0, 64, 48)
        val canvas = Canvas(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        assertEquals(0, view.patternIndex)
        // 4 s of pulse and 1 s of black break later, the moving lines play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_500))
        view.draw(canvas)
        assertEquals(2, view.patternIndex)
        // A tap detaches the pattern view and finishes the activity.
        view.performClick()
        assertFalse(view.attached)
        assertTrue(activity.isFinishing)
    }

    /** The dead-pixel test shows its colour cards without moving on by itself; the LCD fix loops. */
    @Test
    fun deadPixelTestHoldsEachCard() {
        val activity: DeadPixelTestActivity = open(Intent(app, DeadPixelTestActivity::class.java))
        val view = activity.findViewById<BurnInPatternView>(R.id.pattern_view)
        // Twelve cards with repeat set to false, ending on a checkerboard. nextPattern moves on by
        // exactly one card when called.
        assertEquals(12, view.patterns.size)
        assertFalse(view.repeat)
        assertEquals(PatternType.Checkerboard, (view.patterns.last() as unnamed.PatternSpec).type)
        view.nextPattern()
        assertEquals(1, view.patternIndex)

        // The LCD ghost fix is opened by its class name as a string, and open resolves it the same
        // way as the other screens.
        val ghost: Activity = open(Intent().setClassName(app, "com.torlelio.superapp.product.burninfixer.v2.activity.LCDGhostFixActivity"))
        val lines = ghost.findViewById<BurnInPatternView>(R.id.pattern_view)
        // Unlike the dead-pixel test, this view repeats, and it starts with static noise.
        assertTrue(lines.repeat)
        assertEquals(PatternType.StaticNoise, (lines.patterns.first() as unnamed.PatternSpec).type)
    }
}
