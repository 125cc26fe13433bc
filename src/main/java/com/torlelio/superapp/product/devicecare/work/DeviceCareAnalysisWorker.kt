/*
 * Runs a device care analysis in the background and may post a recommendation notification built
 * from its result. It first waits up to two seconds for AppSettings to become ready, and retries
 * the run until runAttemptCount reaches three. It then ends at once when a prewarmed value is
 * already held or the feature is off. A failure during analysis is sorted by type: cancellation
 * and unrecognized throwables propagate, while security, state and I/O errors retry and end as
 * success once attempts run out.
 */
package com.torlelio.superapp.product.devicecare.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.io.IOException
import java.util.concurrent.CancellationException
import unnamed.AppSettings
import unnamed.DeviceCareAnalyzerProvider
import unnamed.DeviceCareFeature
import unnamed.DeviceCareFlags
import unnamed.FlagReader as FlagStore
import unnamed.PrewarmHolder
import unnamed.RecommendationNotifier

class DeviceCareAnalysisWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val attempt = runAttemptCount
        val gated = AppSettings.awaitReady(CORE_READY_TIMEOUT_MS)
        if (!gated) {
            // Attempts 0, 1 and 2 retry, and attempt 3 or later fails.
            return if (attempt < MAX_ATTEMPTS) {
                Result.retry()
            } else {
                Result.failure()
            }
        }

        if (PrewarmHolder.prewarmed.get() != null || !DeviceCareFeature.isEnabled()) {
            return Result.success()
        }

        return try {
            val capture = DeviceCareAnalyzerProvider.get(applicationContext)
            val batteryHealth = capture.analyze()

            val recoNotify = AppSettings.getBoolean("devicecare_reco_notify", true)
            // A notification needs both the user setting, which defaults to true, and the remote
            // flag.
            if (recoNotify && FlagStore.get(DeviceCareFlags.recommendationNotify) as Boolean) {
                val channelHelper = RecommendationNotifier(applicationContext, 2, false)

                channelHelper.show(batteryHealth)
            }

            Result.success()
        } catch (t: Throwable) {
            // Cancellation is rethrown so that a stopped worker is not reported as a failure or a
            // retry.
            if (t is CancellationException) throw t

            val recoverable = t is SecurityException || t is IllegalStateException || t is IOException

            when {
                !recoverable -> throw t
                // Recoverable errors retry like the gate above, but after three attempts they end
                // as success, so the work is not kept pending.
                attempt < MAX_ATTEMPTS -> Result.retry()
                else -> Result.success()
            }
        }
    }

    private companion object {
        /** How long to wait for the app to become ready before giving up on this run. */
        const val CORE_READY_TIMEOUT_MS = 2_000L

        /** Run attempts below this count are retried. */
        const val MAX_ATTEMPTS = 3
    }
}
