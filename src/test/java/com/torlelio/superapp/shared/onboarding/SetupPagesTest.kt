/*
 * Tests single onboarding setup pages hosted in a plain AppCompatActivity instead of the
 * onboarding screen. host creates the OnboardViewModel on that activity with the application
 * factory before it adds the page, so a page that asks its activity for the model finds it already
 * there. Each test taps one control and then checks every place the choice is stored: page state,
 * default preferences, AppearanceSettings, AppCompatDelegate night mode and DarkModeHelper.
 * resetNightMode runs after each test, because the default night mode is process-wide static
 * state.
 */
package com.torlelio.superapp.shared.onboarding

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.materialswitch.MaterialSwitch
import com.torlelio.superapp.find
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupAppearanceFragment
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupBenefitsFragment
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupGlassFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppIdProvider
import unnamed.AppearanceSettings
import unnamed.DarkModeHelper
import unnamed.FrequencyTables
import unnamed.OnboardViewModel
import unnamed.ThemeMode

@RunWith(RobolectricTestRunner::class)
class SetupPagesTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun host(page: Fragment): AppCompatActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The result is thrown away; the call only creates the model and keeps it in the
        // activity's ViewModelStore.
        ViewModelProvider(host, ViewModelProvider.AndroidViewModelFactory(app))[OnboardViewModel::class.java]
        // commitNow attaches the fragment synchronously, so requireView works as soon as host
        // returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return host
    }

    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)

    @Test
    fun theAppearancePageAppliesTheThemeModeAndTintAtOnce() {
        val page = SetupAppearanceFragment()
        host(page)
        // The tint swatch is found by its content description "#1E3A5F"; single() fails if no
        // view, or more than one, carries it.
        ArrayList<View>().also { page.requireView().findViewsWithText(it, "#1E3A5F", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single().performClick()
        assertEquals(1, page.onboardController.state.value.wallpaper.tintMode)
        // The read defaults to 0, so only a stored tint mode of 1 passes.
        assertEquals(1, androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt("appearance_wallpaper_tint_mode", 0))

        // The theme mode is applied at once: the screen is recreated in the new mode.
        page.themeModeList!!.findViewHolderForAdapterPosition(ThemeMode.DARK.ordinal)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ThemeMode.DARK, AppearanceSettings.current.themeMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun theGlassSwitchIsSavedWhereTheAppReadsIt() {
        val page = SetupGlassFragment()
        host(page)
        // Glass effects start enabled, so one tap on the only switch must turn them off in
        // DarkModeHelper and in page state.
        assertTrue(DarkModeHelper.loadGlassEffectsEnabled())
        find(page.requireView(), MaterialSwitch::class.java).single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(DarkModeHelper.loadGlassEffectsEnabled())
        assertFalse(page.onboardController.state.value.wallpaper.glassEnabled)
    }

    @Test
    fun theBenefitsPageShowsTheFlavoursBenefits() {
        val page = SetupBenefitsFragment()
        host(page)
        val texts = find(page.requireView(), TextView::class.java).map { it.text.toString() }
        val benefits = FrequencyTables.items(AppIdProvider.flavor(app))
        assertTrue(benefits.isNotEmpty())
        benefits.forEach { assertTrue(app.getString(it.titleRes) in texts) }
        // Each benefit accounts for two TextViews, one of them its title, plus one more on the
        // page: three benefits give 1 + 2 × 3 = 7.
        assertEquals(1 + 2 * benefits.size, texts.size)
    }
}
