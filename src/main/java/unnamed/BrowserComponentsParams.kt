package unnamed

import android.app.Activity
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope

/** What a browser tab's components are built from. */
class BrowserComponentsParams(
    val activity: Activity,
    val binding: BrowserBinding,
    val engine: EngineSurface,
    val viewModel: BrowserTabViewModel,
    val scope: CoroutineScope,
    val owner: LifecycleOwner,
    val permissionLauncher: ActivityResultLauncher<Any?>,
    val multiPermissionLauncher: ActivityResultLauncher<Any?>,
    val activityResultLauncher: ActivityResultLauncher<Any?>,
)
