package unnamed

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.torlelio.superapp.product.devicecare.work.DeviceCareAnalysisWorker
import java.util.concurrent.TimeUnit

/** Device care's background analysis: on unless switched off in its settings, run at the chosen interval. */
object DeviceCareFeature {
    const val KEY_BACKGROUND = "devicecare_reco_background"
    const val WORK_NAME = "devicecare_analysis"

    @JvmStatic
    fun isEnabled(): Boolean = PrefsHelper.getBoolean(KEY_BACKGROUND, true)

    /** Schedules the analysis ([replace]: with a changed interval), or cancels it while switched off. */
    @JvmStatic
    fun schedule(context: Context, replace: Boolean) {
        val work = WorkManager.getInstance(context)
        if (!isEnabled()) {
            work.cancelUniqueWork(WORK_NAME)
            return
        }
        val request = PeriodicWorkRequestBuilder<DeviceCareAnalysisWorker>(RecoInterval.current().minutes, TimeUnit.MINUTES).build()
        work.enqueueUniquePeriodicWork(
            WORK_NAME,
            if (replace) ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE else ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }
}
