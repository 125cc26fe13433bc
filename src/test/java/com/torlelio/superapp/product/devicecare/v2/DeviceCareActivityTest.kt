/*
 * Drives the device care screen under Robolectric: the suggestions page, the biometric lock and
 * the two background workers. Each test seeds state first, through a preference flag and a sticky
 * battery broadcast, and only then launches the activity or runs a worker. The helpers work
 * together: current finds the fragment shown in the main navigation host, row finds a list row by
 * its visible text, and launch runs a block on the started activity. Checks on results that appear
 * after a launch or click go through waitUntil instead of a direct assertion.
 */
package com.torlelio.superapp.product.devicecare.v2

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.torlelio.superapp.product.devicecare.work.DeviceCareAnalysisWorker
import com.torlelio.superapp.product.devicecare.work.DeviceCareReminderWorker
import com.torlelio.superapp.texts
import com.torlelio.superapp.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import androidx.preference.PreferenceManager
import java.util.UUID
import java.util.concurrent.Executors
import com.quanoro.tvsearch.ProcessStart
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.devicecare.v2.cpu.CpuFragment
import com.torlelio.superapp.product.devicecare.v2.health.suggestions.SuggestionsFragment
import com.torlelio.superapp.product.devicecare.v2.health.suggestions.sheet.HistorySheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import unnamed.DeviceCareAnalyzerProvider
import unnamed.DeviceCareFeature
import unnamed.ReminderNotifier
import unnamed.Defaults
import unnamed.RecommendationNotifier
import unnamed.RecommendationType

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DeviceCareActivityTest {
    /**
     * Application context shared by every test in this class; broadcasts, WorkManager lookups,
     * system services and intents all go through it.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Runs before each test, so every launch and worker run below comes after
        // ProcessStart.createProviders.
        ProcessStart.createProviders(app)
    }

    /**
     * The shown destination is the primary navigation fragment of the NavHostFragment at
     * nav_host_main, or null while none is set. The cast throws if that container holds anything
     * other than a NavHostFragment.
     */
    private fun current(activity: DeviceCareActivity): Fragment? =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    /**
     * Only children attached to the RecyclerView are searched, so a row that is not laid out
     * yields null, not a failure. On duplicates the first match wins.
     */
    private fun row(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }

    private fun launch(block: (DeviceCareActivity) -> Unit) {
        // onActivity runs the block on the activity's thread, and use closes the scenario whether
        // the block returns or throws.
        ActivityScenario.launch<DeviceCareActivity>(Intent(app, DeviceCareActivity::class.java)).use { it.onActivity(block) }
    }

    @Test
    fun suggestionsShowTheAnalysisSnoozeOrOpenACardAndTheHistoryListsWhatWasOpened() {
        // The lock is switched off before launch so the suggestions page is not hidden behind the
        // lock screen.
        Defaults.DEFAULT_PREFS.putBoolean("devicecare_enable_biometric", false)
        // The sticky broadcast must exist before launch. BatteryManager gives temperature in
        // tenths of a degree, so 452 is shown as "Battery at 45.2 °C". Together with the overheat
        // health value, it yields the two cards used below.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 452),
        )
        launch { activity ->
            val page = current(activity) as SuggestionsFragment
            val list = page.recycler!!
            // Both the count row and the temperature row must be laid out before any card is
            // tapped.
            waitUntil { row(list, "2 suggestions") != null && row(list, "Battery at 45.2 °C") != null }

            // Opening the page must have enqueued the unique analysis work, and at least one of
            // its entries must still be unfinished.
            val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(DeviceCareFeature.WORK_NAME).get()
            assertTrue(work.any { !it.state.isFinished })

            // Snoozing the battery card must remove it from the list and store a snooze end time
            // for BATTERY_HEALTH.
            row(list, "Battery needs attention")!!.findViewById<View>(R.id.suggestion_snooze).performClick()
            waitUntil { row(list, "Battery needs attention") == null }
            // The key comes from the same snoozeKey helper the app uses. With a default of 0L, a
            // missing entry can never pass the future-time check.
            val key = DeviceCareAnalyzerProvider.snoozeKey(RecommendationType.BATTERY_HEALTH)
            assertTrue(Defaults.DEFAULT_PREFS.getLong(key, 0L) > System.currentTimeMillis())

            // Opening the running-hot card must navigate to the processor page, and back must
            // return to suggestions.
            row(list, "Device is running hot")!!.findViewById<View>(R.id.suggestion_open).performClick()
            waitUntil { current(activity) is CpuFragment }
            activity.onBackPressedDispatcher.onBackPressed()
            // Identity (===) proves the same SuggestionsFragment instance came back. The recycler
            // is read again because the page's view may differ after returning. The count drops to
            // one because the battery card is still snoozed.
            waitUntil { current(activity) === page && page.recycler?.let { row(it, "1 suggestion") } != null }

            // What was opened is kept in the action history.
            row(page.recycler!!, "1 suggestion")!!.findViewById<View>(R.id.suggestion_history).performClick()
            // The history sheet is added to the page's child fragment manager under the tag
            // devicecare_history. The test waits for the fragment first, then for its view to list
            // the card that was opened.
            waitUntil { page.childFragmentManager.findFragmentByTag("devicecare_history") is HistorySheet }
            val sheet = page.childFragmentManager.findFragmentByTag("devicecare_history") as HistorySheet
            waitUntil { sheet.view != null && "Device is running hot" in texts(sheet.requireView()) }
        }
    }

    @Test
    fun lockHidesTheScreenUntilTheCheckFindsNoBiometricsAndTurnsTheLockOff() {
        // The lock is on and the shadow biometric manager reports that authentication is possible,
        // so the activity must start locked.
        Defaults.DEFAULT_PREFS.putBoolean("devicecare_enable_biometric", true)
        val biometrics = Shadow.extract<ShadowBiometricManager>(
            app.getSystemService(android.hardware.biometrics.BiometricManager::class.java),
        )
        // The same shadow is changed again later, mid-test, to make biometrics unavailable.
        biometrics.setCanAuthenticate(true)
        launch { activity ->
            shadowOf(Looper.getMainLooper()).idle()
            // The lock layout is taken as the parent of the login button. While locked, it is
            // visible, the main content is GONE, and FLAG_SECURE is set on the window.
            val lock = activity.findViewById<View>(R.id.biometric_login_btn).parent as View
            assertEquals(View.VISIBLE, lock.visibility)
            assertEquals(View.GONE, activity.binding.root.visibility)
            assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

            // With biometrics no longer available, a tap on the login button must unlock. The
            // content becomes visible, the lock is hidden, isLocked returns false, and the stored
            // lock preference is switched off.
            biometrics.setCanAuthenticate(false)
            activity.findViewById<View>(R.id.biometric_login_btn).performClick()
            waitUntil { activity.binding.root.visibility == View.VISIBLE }
            assertEquals(View.GONE, lock.visibility)
            assertFalse(activity.isLocked())
            // The default of true means this wait passes only once false has actually been
            // written.
            waitUntil { !Defaults.getBoolean("devicecare_enable_biometric", true) }
        }
    }

    /** Runs a worker of the background analysis or the reminder as WorkManager starts it. */
    private fun doWork(make: (Application, WorkerParameters) -> androidx.work.CoroutineWorker): androidx.work.ListenableWorker.Result {
        // One single-thread executor serves as both the background executor and the task executor.
        // The worker itself runs through runBlocking below, on the test thread.
        val executor = Executors.newSingleThreadExecutor()
        // Parameters are built by hand: random id, empty input, no tags, default runtime extras,
        // attempt count and generation 0, and Dispatchers.Default as the coroutine context. The
        // progress and foreground updaters throw, so a worker that calls either one fails the
        // test.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor, Dispatchers.Default,
            WorkManagerTaskExecutor(executor), Configuration.Builder().build().workerFactory,
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") },
        )
        // runBlocking waits for the suspend doWork and returns its Result. The callers ignore the
        // Result and check only the notifications.
        return runBlocking { make(app, params).doWork() }
    }

    @Test
    fun analysisWorkerPostsTheFirstSuggestionAndTheReminderWorkerNudgesOnceADay() {
        // Shadow of the notification manager; it lets the test read posted notifications by id.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // 415 tenths is 41.5 °C, sent with no health extra. The analysis below must turn this into
        // the running-hot suggestion.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415))
        // With suggestion notifications off, an analysis run posts nothing under NOTIFICATION_ID.
        // The same run with them on must post the suggestion.
        Defaults.DEFAULT_PREFS.putBoolean("devicecare_reco_notify", false)
        doWork(::DeviceCareAnalysisWorker)
        assertEquals(null, notifications.getNotification(RecommendationNotifier.NOTIFICATION_ID))
        Defaults.DEFAULT_PREFS.putBoolean("devicecare_reco_notify", true)
        doWork(::DeviceCareAnalysisWorker)
        val suggestion = notifications.getNotification(RecommendationNotifier.NOTIFICATION_ID)!!
        assertEquals("Device is running hot", shadowOf(suggestion).contentTitle)
        // savedIntent is the intent wrapped in the notification's PendingIntent. The tap must
        // carry HIGH_TEMPERATURE as its recommendation type extra.
        assertEquals("HIGH_TEMPERATURE", shadowOf(suggestion.contentIntent).savedIntent.getStringExtra("devicecare_recommendation_type"))

        // No reminder while every reminder switch is off; with one on, one a day.
        doWork(::DeviceCareReminderWorker)
        assertEquals(null, notifications.getNotification(ReminderNotifier.NOTIFICATION_ID))
        // This switch is written to the default shared preferences, not to Defaults. commit writes
        // synchronously, so the next worker run reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("battery_reminder", true).commit()
        doWork(::DeviceCareReminderWorker)
        assertTrue(notifications.getNotification(ReminderNotifier.NOTIFICATION_ID) != null)
        // Clearing every notification means the next null check sees only what the third run
        // posts. That run, on the same day, must post nothing.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        doWork(::DeviceCareReminderWorker)
        assertEquals(null, notifications.getNotification(ReminderNotifier.NOTIFICATION_ID))
    }
}
