/*
 * Posts a device care reminder only when no prewarmed value is held, the reminders flag is on and
 * ReminderEligibility reports eligible. The checks short-circuit in that order, so eligibility is
 * read only when both earlier checks pass. The run reports success whether or not a reminder is
 * shown.
 */
package com.torlelio.superapp.product.devicecare.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import unnamed.DeviceCareFlags
import unnamed.FlagReader as FlagStore
import unnamed.PrewarmHolder
import unnamed.ReminderEligibility
import unnamed.ReminderNotifier

class DeviceCareReminderWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        stopReason
        val prewarmGated = PrewarmHolder.prewarmed.get() != null

        val shouldNudge =
            prewarmGated.not() &&
                FlagStore.get(DeviceCareFlags.reminders) as Boolean &&
                ReminderEligibility.current().isEligible()

        if (shouldNudge) {
            ReminderNotifier.notifyReminder(applicationContext)
        }
        return Result.success()
    }
}
