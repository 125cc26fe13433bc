package unnamed

import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.CoroutineScope

/** The tab state the chrome client works with, and the launcher of its permission requests. */
class ChromeClientState(
    val viewModel: BrowserTabViewModel,
    val scope: CoroutineScope,
    val permissionLauncher: ActivityResultLauncher<Any?>,
    val showsDialogs: Boolean,
)
