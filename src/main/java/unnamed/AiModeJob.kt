package unnamed

import android.Manifest
import android.app.Activity
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.CoroutineScope

/** The AI mode start action: it listens to the user, so it first asks for the microphone. */
class AiModeJob(
    @Suppress("UNUSED_PARAMETER") activity: Activity,
    private val launcher: ActivityResultLauncher<Any?>,
    @Suppress("UNUSED_PARAMETER") argument: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = launcher.launch(Manifest.permission.RECORD_AUDIO)
}
