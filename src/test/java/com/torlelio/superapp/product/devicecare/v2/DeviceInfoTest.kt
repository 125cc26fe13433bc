/*
 * Checks the Device tab of device care: the maker chip, processor name and sections with the
 * window size, the emulator fallback, and the info sheet's processor category. setUp switches the
 * lock off and creates providers before any launch. launchDevice opens the activity at the device
 * info destination, waits for DeviceInfoFragment to become the primary navigation fragment and
 * hands it to the block. launchDeviceTab passes that fragment's root view instead. Each test sets
 * Build values through ShadowBuild before launching.
 */
package com.torlelio.superapp.product.devicecare.v2

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.ProcessStart
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.devicecare.v2.dashboard.DeviceInfoFragment
import com.torlelio.superapp.product.devicecare.v2.deviceinfo.DeviceInfoSheet
import com.torlelio.superapp.texts
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import unnamed.Defaults

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class DeviceInfoTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        Defaults.DEFAULT_PREFS.putBoolean("devicecare_enable_biometric", false)
        ProcessStart.createProviders(app)
    }

    private fun launchDeviceTab(block: (View) -> Unit) = launchDevice { block(it.requireView()) }

    private fun launchDevice(block: (Fragment) -> Unit) {
        ActivityScenario.launch<DeviceCareActivity>(
            Intent(app, DeviceCareActivity::class.java).putExtra("devicecare_destination_id", R.id.deviceinfoFragment),
        ).use { scenario ->
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                // Reads the primary navigation fragment afresh on every call, because it changes
                // once navigation settles after launch.
                val current: () -> Fragment? = { host.childFragmentManager.primaryNavigationFragment }
                waitUntil { current() is DeviceInfoFragment }
                block(current()!!)
            }
        }
    }

    @Test
    fun deviceTabShowsTheMakerChipAndSectionsWithTheWindowSize() {
        // The maker is given in lower case and must be shown capitalised as the brand. The model
        // must be shown as given, and the hardware code must be shown as a chipset vendor name.
        ShadowBuild.setManufacturer("samsung")
        ShadowBuild.setBrand("samsung")
        ShadowBuild.setModel("SM-S918B")
        ShadowBuild.setHardware("qcom")
        launchDeviceTab { list ->
            list as RecyclerView
            waitUntil { "Window size" in texts(list) }
            val shown = texts(list)
            assertEquals("Samsung", list.findViewById<TextView>(R.id.brand_name).text.toString())
            assertEquals("SM-S918B", list.findViewById<TextView>(R.id.brand_model).text.toString())
            assertEquals("Qualcomm", list.findViewById<TextView>(R.id.soc_name).text.toString())
            // Passing shown.toString() as the message prints every visible text on failure. The
            // core count must match the JVM's availableProcessors, and some text must match digits
            // × digits for the window size.
            assertTrue(shown.toString(), shown.containsAll(listOf("Processor", "Cores", Runtime.getRuntime().availableProcessors().toString())))
            assertTrue(shown.toString(), shown.any { Regex("\\d+ × \\d+").matches(it) })
        }
    }

    @Test
    fun emulatorShowsAVirtualProcessorAndAnUnknownModelFallsBack() {
        // The emulator hardware name must give "Virtual processor", with the raw name leading the
        // detail line. An empty model must fall back to "Unknown".
        ShadowBuild.setHardware("ranchu")
        ShadowBuild.setModel("")
        launchDeviceTab { list ->
            assertEquals("Virtual processor", list.findViewById<TextView>(R.id.soc_name).text.toString())
            assertTrue(list.findViewById<TextView>(R.id.soc_detail).text.startsWith("ranchu · "))
            assertEquals("Unknown", list.findViewById<TextView>(R.id.brand_model).text.toString())
        }
    }

    @Test
    fun deviceInfoSheetShowsTheProcessorCategoryOfTheDevice() {
        ShadowBuild.setHardware("qcom")
        launchDevice { fragment ->
            // Nothing in the app opens the sheet yet: it is shown over the Device tab that holds its view model.
            val sheet = DeviceInfoSheet().apply { arguments = bundleOf("category" to "PROCESSOR") }
            sheet.show(fragment.childFragmentManager, "info")
            waitUntil { "Instruction sets" in texts(sheet.requireView()) }
            val shown = texts(sheet.requireView())
            assertTrue(shown.toString(), shown.containsAll(listOf("Processor", "Chipset", "qcom", "Cores", Runtime.getRuntime().availableProcessors().toString())))
        }
    }
}
