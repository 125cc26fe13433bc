/*
 * Checks SoundWaveActivity's home page. The global-mode switch and the power button must write
 * "sw_global_mode" and "sw_power" into the "soundwave" SharedPreferences, update the view model
 * and change their on-screen labels. The low-latency switch must be disabled with an explanation.
 * The qualifiers give a 400 by 1200 dp screen. launch runs the block inside onActivity and closes
 * the scenario afterwards.
 */
package com.torlelio.superapp.product.soundwave.v2

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.product.soundwave.v2.home.HomeFragment
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SoundWaveActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Opens the "soundwave" file on each access; mode 0 is MODE_PRIVATE.
     */
    private val prefs get() = app.getSharedPreferences("soundwave", 0)

    private fun launch(block: (SoundWaveActivity) -> Unit) {
        ActivityScenario.launch<SoundWaveActivity>(Intent(app, SoundWaveActivity::class.java)).use { it.onActivity(block) }
    }

    /**
     * The NavHostFragment's primary fragment, cast to HomeFragment; this fails if another page is
     * showing.
     */
    private fun home(activity: SoundWaveActivity): HomeFragment =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as HomeFragment

    @Test
    fun homeSavesTheModesAndPowerTurnsTheEqualizerOff() = launch { activity ->
        shadowOf(Looper.getMainLooper()).idle()
        val view = home(activity).requireView()
        val global = view.findViewById<Switch>(R.id.global_mode)
        // Waits until the switch shows its loaded state, which the test expects to be on.
        waitUntil { global.isChecked }
        global.performClick()
        // The default passed is true, so the assertion only passes if false was actually written.
        assertFalse(prefs.getBoolean("sw_global_mode", true))
        waitUntil { view.findViewById<TextView>(R.id.global_mode_preference).text == activity.getString(R.string.sw_global_mode_off) }
        // The device has no low-latency path: the switch is off limits and says why.
        assertFalse(view.findViewById<Switch>(R.id.low_latency).isEnabled)
        assertEquals(activity.getString(R.string.sw_low_latency_unavailable), view.findViewById<TextView>(R.id.low_latency_note).text)

        activity.getPowerButton()!!.performClick()
        // Again a true default, so the saved value must be false.
        assertFalse(prefs.getBoolean("sw_power", true))
        assertFalse(activity.getSoundWaveViewModel().powerOn.value)
        // The label and the processing text update asynchronously after the click, so both are
        // polled.
        waitUntil { (activity.getPowerButton() as Button).text == activity.getString(R.string.sw_power_off) }
        waitUntil { view.findViewById<TextView>(R.id.processing_text).text == activity.getString(R.string.sw_processing_off) }
    }
}
