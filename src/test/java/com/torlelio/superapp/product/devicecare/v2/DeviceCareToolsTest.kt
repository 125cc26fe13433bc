/*
 * Exercises the device care tools. The UI tests launch DeviceCareActivity straight at the tools
 * destination, tap a tool row by title and check the page or dialog it opens. The last two tests
 * check the touch grid view and the processor readings on their own, with no activity. The state
 * the pages read is seeded before launch through Robolectric shadows or a temporary folder: the
 * battery broadcast, memory info, file system stats, installed packages and kernel files. setUp
 * switches the biometric lock off, so every launch shows the content instead of the lock screen.
 */
package com.torlelio.superapp.product.devicecare.v2

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.ProcessStart
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.devicecare.v2.cpu.CpuFragment
import com.torlelio.superapp.product.devicecare.v2.cpu.CpuProvider
import com.torlelio.superapp.product.devicecare.v2.tools.HardwareTestDialog
import com.torlelio.superapp.texts
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.app.ActivityManager
import android.os.Environment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import com.torlelio.superapp.product.devicecare.storage.StorageFragment
import com.torlelio.superapp.product.filemanager.v2.cleanup.StorageCleanupSheet
import android.os.BatteryManager
import com.torlelio.superapp.product.devicecare.v2.memory.MemoryFragment
import android.widget.CompoundButton
import androidx.preference.PreferenceManager
import androidx.work.WorkManager
import com.torlelio.superapp.product.devicecare.v2.battery.BatteryFragment
import unnamed.Defaults
import unnamed.ReminderScheduler
import unnamed.ToolbarAction
import unnamed.DisplayTestView
import unnamed.TouchTestView
import java.io.File
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import android.text.format.Formatter
import com.torlelio.superapp.product.devicecare.v2.apps.AppsFragment

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DeviceCareToolsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Gives each test a fresh directory for the fake APK and the fake sys/proc tree; it is deleted
     * after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        Defaults.DEFAULT_PREFS.putBoolean("devicecare_enable_biometric", false)
    }

    private fun current(activity: DeviceCareActivity): Fragment? =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    /**
     * Assumes the current destination's root view is the tools RecyclerView. It waits until a
     * laid-out row contains the title, clicks the first match, then idles the main looper so the
     * navigation or dialog the click triggers has been processed.
     */
    private fun clickTool(activity: DeviceCareActivity, title: String) {
        val list = current(activity)!!.requireView() as RecyclerView
        waitUntil { (0 until list.childCount).any { title in texts(list.getChildAt(it)) } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun launchTools(block: (DeviceCareActivity) -> Unit) {
        // The destination id extra makes the activity open on the tools page instead of its
        // default start page.
        ActivityScenario.launch<DeviceCareActivity>(
            Intent(app, DeviceCareActivity::class.java).putExtra("devicecare_destination_id", R.id.toolsFragment),
        ).use { it.onActivity(block) }
    }

    /**
     * Sends a down event and then an up event at (1, 1) with one timestamp, which a view handles
     * as a single tap. dispatchTouchEvent routes them through the view's own touch handling.
     */
    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1f, 1f, 0))
        }
    }

    @Test
    fun processorToolOpensThePageWithItsReadings() = launchTools { activity ->
        clickTool(activity, "Processor")
        // The cores line is waited for first; once it is shown, the usage line is expected to be
        // there as well.
        waitUntil { current(activity) is CpuFragment }
        val page = current(activity)!!.requireView()
        waitUntil { texts(page).any { it.startsWith("Cores: ") } }
        assertTrue(texts(page).any { it.startsWith("Usage: ") })
    }

    @Test
    fun displayTestStepsThroughItsColoursAndCloses() = launchTools { activity ->
        clickTool(activity, "Display test")
        val host = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment).childFragmentManager
        // The dialog is added to the navigation host's child fragment manager, not the activity's.
        waitUntil { host.fragments.any { it is HardwareTestDialog } }
        val dialog = host.fragments.first { it is HardwareTestDialog } as DialogFragment
        // The test view is the first child of the dialog's content frame. COLORS.size − 1 taps
        // must leave step at the last index: with 5 colours, 4 taps give step 4. One more tap must
        // close the dialog, so it is gone from the host's fragments.
        val view = dialog.requireDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as DisplayTestView
        repeat(DisplayTestView.COLORS.size - 1) { tap(view) }
        assertEquals(DisplayTestView.COLORS.size - 1, view.step)
        tap(view)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(host.fragments.firstOrNull { it is HardwareTestDialog })
    }

    @Test
    fun batteryPageShowsTheBroadcastAndStoresTheReminder() {
        // Providers must exist before this launch, unlike the other tools tests.
        ProcessStart.createProviders(app)
        // Level 42 of scale 100, charging, 3900 mV and a technology string. The page must show
        // these as "42 %", "Charging" and "Voltage: 3900 mV".
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"),
        )
        launchTools { activity ->
            clickTool(activity, "Battery")
            waitUntil { current(activity) is BatteryFragment }
            val page = current(activity)!!.requireView()
            waitUntil { "42 %" in texts(page) }
            assertTrue("Charging" in texts(page))
            assertTrue("Voltage: 3900 mV" in texts(page))
            // Toggling the reminder switch must write battery_reminder to the default shared
            // preferences and leave exactly one entry under the reminder's unique work name.
            page.findViewById<CompoundButton>(R.id.battery_reminder).performClick()
            waitUntil { PreferenceManager.getDefaultSharedPreferences(app).getBoolean("battery_reminder", false) }
            val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(ReminderScheduler.WORK_NAME).get()
            assertEquals(1, work.size)
        }
    }

    @Test
    fun appsPageListsAppsWithTheirSizeAndOpensOrUninstallsOne() {
        // A 2048-byte file serves as the app's APK. The row must show the platform's short
        // formatting of the same 2048 bytes.
        val apk = folder.newFile("notes.apk").apply { writeBytes(ByteArray(2048)) }
        val component = ComponentName("com.example.notes", "com.example.notes.Main")
        val packages = shadowOf(app.packageManager)
        packages.installPackage(
            PackageInfo().apply {
                packageName = component.packageName
                applicationInfo = ApplicationInfo().apply {
                    packageName = component.packageName
                    sourceDir = apk.path
                    nonLocalizedLabel = "Notes"
                }
            },
        )
        // Gives the package an activity with a MAIN/LAUNCHER filter in the shadow package manager,
        // so queries for launcher activities return it.
        packages.addActivityIfNotPresent(component)
        packages.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        launchTools { activity ->
            clickTool(activity, "App management")
            waitUntil { (current(activity) as? AppsFragment)?.recyclerView != null }
            val list = (current(activity) as AppsFragment).recyclerView!!
            fun notes() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Notes" in texts(it) }
            waitUntil { notes() != null }
            assertTrue(Formatter.formatShortFileSize(app, 2048) in texts(notes()!!))

            // nextStartedActivity returns and removes the next started intent, so the two reads
            // get the row tap and the uninstall tap in order. Both launches use the package: URI
            // of the installed package.
            notes()!!.performClick()
            val details = shadowOf(activity).nextStartedActivity
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
            assertEquals("package:com.example.notes", details.dataString)
            notes()!!.findViewById<View>(R.id.app_uninstall).performClick()
            val uninstall = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_DELETE, uninstall.action)
            assertEquals("package:com.example.notes", uninstall.dataString)

            // The toolbar's sort action offers the orders and stays on the apps page.
            assertTrue(activity.onToolbarAction(ToolbarAction.DEVICE_CARE_APPS_SORT))
            assertTrue(current(activity) is AppsFragment)
            assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
        }
    }

    @Test
    fun memoryPageShowsTheShareInUse() {
        // 4,000,000,000 total and 1,000,000,000 available leave 3,000,000,000 in use, and
        // 3,000,000,000 / 4,000,000,000 is the 75 % the page must show.
        val info = ActivityManager.MemoryInfo().apply {
            totalMem = 4_000_000_000
            availMem = 1_000_000_000
        }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(info)
        launchTools { activity ->
            clickTool(activity, "Memory")
            waitUntil { current(activity) is MemoryFragment }
            val page = current(activity)!!.requireView()
            waitUntil { texts(page).any { it.endsWith("(75 %)") } }
        }
    }

    @Test
    fun storagePageShowsTheVolumesAndOpensTheCleanup() {
        // The data directory is registered as 100 blocks, with 25 free and 25 available to apps.
        // The page must turn this into a line ending in " used".
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25)
        // The cleanup sheet checks all-files access on the first external volume.
        ShadowEnvironment.addExternalDir("volume0")
        launchTools { activity -> openStorage(activity) }
    }

    /**
     * Opens the storage tool and waits for the usage line. It then taps the clear button, idles
     * the looper, and requires the cleanup sheet among the page's child fragments under the tag
     * storage_cleanup.
     */
    private fun openStorage(activity: DeviceCareActivity) {
        clickTool(activity, "Storage")
        waitUntil { current(activity) is StorageFragment }
        val page = current(activity)!!
        waitUntil { texts(page.requireView()).any { it.endsWith(" used") } }
        page.requireView().findViewById<View>(R.id.clear_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.childFragmentManager.findFragmentByTag("storage_cleanup") is StorageCleanupSheet)
    }

    @Test
    fun touchTestFinishesOnlyWhenEveryCellIsTouched() {
        // Counts callback calls, so the test can tell not called, called once and called twice
        // apart.
        var finished = 0
        val view = TouchTestView(app) { finished++ }
        // The view is laid out at 600 × 1000 px with no activity. Touches go straight to
        // onTouchEvent as move events.
        view.layout(0, 0, 600, 1000)
        val now = SystemClock.uptimeMillis()
        // Each point is the centre of a 100-px cell, such as (250, 150) for row 1, column 2. The
        // bottom-right cell is skipped, so the callback must not fire yet.
        for (row in 0 until TouchTestView.ROWS) for (column in 0 until TouchTestView.COLUMNS) {
            if (row == TouchTestView.ROWS - 1 && column == TouchTestView.COLUMNS - 1) continue
            view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, column * 100f + 50f, row * 100f + 50f, 0))
        }
        assertEquals(0, finished)
        // (599, 999) is the view's bottom-right corner, which touches the last cell. The repeat on
        // the same cell must not fire the callback again, so the count stays 1.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 599f, 999f, 0))
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 599f, 999f, 0))
        assertEquals(1, finished)
    }

    @Test
    fun processorFiguresComeFromTheKernelFiles() {
        // CpuProvider is pointed at the temporary folder as its root, so it reads the sys and proc
        // files written below instead of the device's.
        val root = folder.root
        File(root, "sys/devices/system/cpu/cpu0/cpufreq").apply { mkdirs() }.let {
            // Frequencies are written in kHz with a trailing newline. They must come back as
            // 1,200,000 and 2,400,000.
            File(it, "scaling_cur_freq").writeText("1200000\n")
            File(it, "cpuinfo_max_freq").writeText("2400000\n")
        }
        // Zone 0 holds −1, which must be passed over. Zone 1 holds 41500 millidegrees, which is
        // read as 41.5 °C.
        File(root, "sys/class/thermal/thermal_zone0").apply { mkdirs() }.let { File(it, "temp").writeText("-1\n") }
        File(root, "sys/class/thermal/thermal_zone1").apply { mkdirs() }.let { File(it, "temp").writeText("41500\n") }
        File(root, "proc").mkdirs()
        // The aggregate cpu line carries user 100, nice 0, system 100 and idle 800, followed by
        // one per-core line.
        File(root, "proc/stat").writeText("cpu  100 0 100 800 0 0 0\ncpu0 1 1 1 1\n")
        val info = CpuProvider(root).readInfo()
        assertEquals(1_200_000L, info.currentFreqKhz)
        assertEquals(2_400_000L, info.maxFreqKhz)
        assertEquals(41.5f, info.temperatureC!!, 0.01f)
        // Two equal reads of /proc/stat give no elapsed time, so no load is claimed.
        assertNull(info.usagePercent)
        assertNull(info.hardware)
    }
}
