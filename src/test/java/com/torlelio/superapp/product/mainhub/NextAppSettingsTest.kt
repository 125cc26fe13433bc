/*
 * Checks that each launcher icon switch on NextAppSettingsFragment adds or removes a dynamic
 * shortcut for its app. The fragment is added to a bare AppCompatActivity with commitNow, so its
 * preferences exist before the looper is idled and the switches are read.
 */
package com.torlelio.superapp.product.mainhub

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.preference.SwitchPreferenceCompat
import com.torlelio.superapp.product.mainhub.v2.settings.NextAppSettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.MainHubUiModel.App

@RunWith(RobolectricTestRunner::class)
class NextAppSettingsTest {
    @Test
    fun aLauncherIconSwitchAddsAndRemovesTheAppsShortcut() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = NextAppSettingsFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // There is one switch per App entry, keyed "main_hub_launcher_icon_" plus the app's
        // package name.
        assertEquals(App.entries.size, page.launcherIconSwitches.size)
        val scanner = page.findPreference<SwitchPreferenceCompat>("main_hub_launcher_icon_${App.SCANNER.packageName}")!!
        scanner.performClick()
        assertTrue(scanner.isChecked)
        // Switching on leaves exactly one dynamic shortcut, whose id is the package name;
        // switching off again leaves none.
        assertEquals(listOf(App.SCANNER.packageName), ShortcutManagerCompat.getDynamicShortcuts(host).map { it.id })
        scanner.performClick()
        assertTrue(ShortcutManagerCompat.getDynamicShortcuts(host).isEmpty())
    }
}
