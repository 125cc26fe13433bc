/*
 * Enqueues or cancels the daily run of DeviceCareReminderWorker under one unique work name.
 * ReminderCanceller and ReminderService stop it through cancel.
 */
package unnamed

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.torlelio.superapp.product.devicecare.work.DeviceCareReminderWorker
import java.util.concurrent.TimeUnit

/** The daily check of device care's reminders, scheduled while a reminder switch is on. */
object ReminderScheduler {
    const val WORK_NAME = "devicecare_reminder"

    @JvmStatic
    fun schedule(context: Context) {
        // KEEP leaves a run that is already enqueued alone, so repeated calls don't restart its
        // one-day period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<DeviceCareReminderWorker>(1, TimeUnit.DAYS).build(),
        )
    }

    @JvmStatic
    fun cancel(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
    }
}
