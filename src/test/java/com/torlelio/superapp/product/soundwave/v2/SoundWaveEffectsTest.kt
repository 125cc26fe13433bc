/*
 * Drives SoundWaveActivity's effects and settings pages and the sheets opened from the effects
 * page. It checks that profile tabs, switches and reset write the expected keys into the
 * "soundwave" SharedPreferences and reach the view model and the platform Equalizer. page()
 * navigates with navigateIfSafe, idles the looper and returns the new primary fragment. sheet()
 * clicks a button on the effects page and waits until the child fragment with the given tag has a
 * view. Before launch, the first test registers an equalizer descriptor with ShadowAudioEffect so
 * that an equalizer effect is listed.
 */
package com.torlelio.superapp.product.soundwave.v2

import android.app.Application
import android.content.Intent
import android.media.audiofx.AudioEffect
import android.media.audiofx.Equalizer
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.product.soundwave.v2.effects.EffectsFragment
import com.torlelio.superapp.product.soundwave.v2.effects.EffectsSheet
import com.torlelio.superapp.product.soundwave.v2.effects.SpatialSheet
import com.torlelio.superapp.product.soundwave.v2.equalizer.EqualizerSheet
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioEffect
import unnamed.EqualizerViewModel
import unnamed.LiquidScenes
import unnamed.SoundWaveProfile
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SoundWaveEffectsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs get() = app.getSharedPreferences("soundwave", 0)

    /**
     * Navigation is posted, so the looper is idled before reading the primary fragment; !! fails
     * the test if none is set.
     */
    private fun page(activity: SoundWaveActivity, destination: Int): Fragment {
        activity.navigateIfSafe(destination)
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Sheets are added to the effects page's child fragment manager under tag and get their view
     * later, hence the wait. The cast to T fails if the tag belongs to another fragment type.
     */
    private inline fun <reified T : Fragment> sheet(effects: EffectsFragment, button: Int, tag: String): T {
        effects.requireView().findViewById<Button>(button).performClick()
        waitUntil { effects.childFragmentManager.findFragmentByTag(tag)?.view != null }
        return effects.childFragmentManager.findFragmentByTag(tag) as T
    }

    private fun launch(block: (SoundWaveActivity) -> Unit) {
        ActivityScenario.launch<SoundWaveActivity>(Intent(app, SoundWaveActivity::class.java)).use { it.onActivity(block) }
    }

    @Test
    fun effectsPageProfilesAndSheetsSaveAndApply() {
        // Describes an insert effect of the equalizer type with a random UUID and the name "eq".
        ShadowAudioEffect.addEffect(
            AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_EQUALIZER.toString(), UUID.randomUUID().toString(), AudioEffect.EFFECT_INSERT, "eq", ""),
        )
        launch(::effectsPageProfilesAndSheets)
    }

    private fun effectsPageProfilesAndSheets(activity: SoundWaveActivity) {
        val effects = page(activity, R.id.soundWaveEffectsFragment) as EffectsFragment
        val view = effects.requireView()
        val tabs = view.findViewById<TabLayout>(R.id.profile_tabs)
        // The second tab is expected to pick the FILM profile and to switch treble on with it.
        tabs.getTabAt(1)!!.select()
        assertEquals(SoundWaveProfile.FILM.name, prefs.getString("sw_profile", null))
        assertTrue(prefs.getBoolean("sw_treble", false))
        view.findViewById<Switch>(R.id.action_equalizer).performClick()
        // Defaults opposite to the expected values make these assertions pass only if a value was
        // written.
        assertFalse(prefs.getBoolean("sw_equalizer", true))
        assertFalse(activity.getSoundWaveViewModel().equalizerEnabled.value)
        // The switch reaches the device's equalizer through android.media.audiofx.
        val equalizer = EqualizerViewModel::class.java.getDeclaredField("equalizer")
            .apply { isAccessible = true }.get(activity.getSoundWaveViewModel()) as Equalizer
        assertFalse(equalizer.enabled)
        view.findViewById<Switch>(R.id.action_equalizer).performClick()
        // A second click enables the same Equalizer instance again.
        assertTrue(equalizer.enabled)

        // Effects sheet: bass is premium and stays off; treble changes and reset puts it back.
        val effectsSheet = sheet<EffectsSheet>(effects, R.id.customize_effects, "effects")
        val content = effectsSheet.requireView()
        val bass = content.findViewById<Switch>(R.id.bass)
        assertFalse(bass.isEnabled)
        // The bass label is the sw_premium_marked string formatted with the bass button's label.
        assertEquals(activity.getString(R.string.sw_premium_marked, activity.getString(R.string.effect_bass_btn)), bass.text)
        content.findViewById<Switch>(R.id.treble).performClick()
        assertFalse(prefs.getBoolean("sw_treble", true))
        content.findViewById<android.view.View>(R.id.sheet_reset_button).performClick()
        // Reset sets the treble level to 70 and moves the profile to USER; the default 0 means 70
        // must have been written.
        assertEquals(70, prefs.getInt("sw_treble_level", 0))
        assertEquals(SoundWaveProfile.USER.name, prefs.getString("sw_profile", null))
        // Removes the sheet at once, before the next one is opened.
        effectsSheet.dismissNow()

        // Equalizer sheet: its on/off switch and clear bass are saved; the preset list ends with the user's.
        val eqSheet = sheet<EqualizerSheet>(effects, R.id.customize_equalizer, "equalizer")
        // presetNames ends with the user preset entry.
        assertEquals(activity.getString(R.string.effect_eq_user_preset), eqSheet.presetNames.last())
        // This switch writes "sw_equalizer"; it was turned back on above, so the click is expected
        // to store false.
        eqSheet.requireView().findViewById<Switch>(R.id.ai_frequency_restore).performClick()
        assertFalse(prefs.getBoolean("sw_equalizer", true))
        eqSheet.requireView().findViewById<Switch>(R.id.clear_bass).performClick()
        assertTrue(prefs.getBoolean("sw_clear_bass", false))
        eqSheet.dismissNow()

        // Spatial sheet: shows whether this output has spatial sound.
        val spatial = sheet<SpatialSheet>(effects, R.id.customize_spatial, "spatial")
        // The spatial status text is filled asynchronously and only has to be non-empty.
        waitUntil { spatial.requireView().findViewById<TextView>(R.id.spatial_status_txt).text.isNotEmpty() }
    }

    /**
     * Same screen size in night mode; LiquidScenes.find must find something for the equalizer
     * sheet's view.
     */
    @Config(qualifiers = "w400dp-h1200dp-night")
    @Test
    fun inTheDarkThemeTheEqualizerSheetTakesItsScreensDesignAndStandsInAGlassScene() = launch { activity ->
        val effects = page(activity, R.id.soundWaveEffectsFragment) as EffectsFragment
        assertNotNull(LiquidScenes.find(sheet<EqualizerSheet>(effects, R.id.customize_equalizer, "equalizer").requireView()))
    }

    /**
     * The settings rows load and get their change listener later. Clicking before the listener is
     * set would store the value without telling the view model, so both are awaited.
     */
    @Test
    fun settingsRowsSaveTheModes() = launch { activity ->
        val settings = page(activity, R.id.soundWaveSettingsFragment) as PreferenceFragmentCompat
        waitUntil { settings.findPreference<SwitchPreferenceCompat>("sw_low_latency") != null }
        val lowLatency = settings.findPreference<SwitchPreferenceCompat>("sw_low_latency")!!
        waitUntil { lowLatency.onPreferenceChangeListener != null }
        lowLatency.performClick()
        assertTrue(prefs.getBoolean("sw_low_latency", false))
        // The click both saves the row's key and sets lowLatencyMode in the view model.
        assertTrue(activity.getSoundWaveViewModel().lowLatencyMode.value)
    }
}
