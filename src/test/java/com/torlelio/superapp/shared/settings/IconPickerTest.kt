package com.torlelio.superapp.shared.settings

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.RadioButton
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import com.torlelio.superapp.shared.settings.v2.screen.iconpicker.IconPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.IconLoader

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class IconPickerTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun PreferenceFragmentCompat.clickRow(title: String) {
        (0 until listView.childCount).map(listView::getChildAt).first { child ->
            child.findViewById<TextView?>(android.R.id.title)?.text == title
        }.performClick()
        idle()
    }

    @Test
    fun generalPageOpensThePickerWhereATappedIconBecomesTheLauncherEntry() {
        val settings = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
            .putExtra("extra_fragment", "general_settings")
        val picker = ActivityScenario.launch<SettingsActivity>(settings).use { scenario ->
            idle()
            var started: Intent? = null
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                (host.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat).clickRow("App icon")
                started = shadowOf(activity).nextStartedActivity
            }
            started!!
        }
        assertEquals(IconPickerActivity::class.java.name, picker.component?.className)

        ActivityScenario.launch<IconPickerActivity>(picker).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                assertEquals("App icon", activity.title)
                val list = activity.findViewById<RecyclerView>(R.id.recyclerIcons)
                fun row(label: String) = (0 until list.childCount).map(list::getChildAt)
                    .first { it.findViewById<TextView>(R.id.icon_option_label).text == label }
                row("Golden").performClick()
                idle()

                assertTrue(row("Golden").findViewById<RadioButton>(R.id.icon_option_check).isChecked)
                assertEquals("golden", IconLoader.getIcon())
                val pm = activity.packageManager
                fun state(cls: String) = pm.getComponentEnabledSetting(ComponentName(activity, cls))
                assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("com.torlelio.superapp.launcher.IconGolden"))
                assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("com.torlelio.superapp.product.mainhub.v2.MainActivity"))
            }
        }
    }
}
