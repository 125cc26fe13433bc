package unnamed

import android.content.Intent
import android.os.SystemClock
import android.util.Log
import com.torlelio.superapp.app.storage.presentation.LowStorageActivity
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import com.torlelio.superapp.shared.onboarding.v2.screen.OnboardActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Checks a screen runs after it is created or started: 1 startup trace, 3 first-run setup gate,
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
            3 -> {
                PromptConfig.countStart()
                // A start from the launcher before setup is done goes through first-run setup.
                if (activity.intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    !OnboardViewModel.isSetupDone(activity) && activity !is OnboardActivity
                ) {
                    activity.startActivity(Intent(activity, OnboardActivity::class.java))
                    activity.finish()
                }
            }
            5 -> if (activity.filesDir.usableSpace < StorageState.LOW_STORAGE_BYTES) {
                activity.startActivity(Intent(activity, LowStorageActivity::class.java))
            }
            6 -> activity.performUpdateAction(activity.awaitUpdateResult().mode)
            7 -> PromptConfig.showLauncherPrompt(activity)
            8 -> PromptConfig.showPeriodicPrompt(activity)
        }
    }
}
