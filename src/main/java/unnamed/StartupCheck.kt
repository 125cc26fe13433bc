package unnamed

import android.content.Intent
import android.os.SystemClock
import android.util.Log
import com.torlelio.superapp.app.storage.presentation.LowStorageActivity
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Checks a screen runs after it is created or started: 1 startup trace, 3 counts screen starts,
 * 5 low storage, 6 in-app update, 7 launcher prompt, 8 periodic prompt.
 */
class StartupCheck(
    private val activity: BaseActivity,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            1 -> Log.d("StartupCheck", "${activity.javaClass.simpleName} created at ${SystemClock.uptimeMillis()} ms")
            3 -> PromptConfig.countStart()
            5 -> if (activity.filesDir.usableSpace < StorageState.LOW_STORAGE_BYTES) {
                activity.startActivity(Intent(activity, LowStorageActivity::class.java))
            }
            6 -> activity.performUpdateAction(activity.awaitUpdateResult().mode)
            7 -> PromptConfig.showLauncherPrompt(activity)
            8 -> PromptConfig.showPeriodicPrompt(activity)
        }
    }
}
