package unnamed

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** Hands an activity result to the tab listening on the result bus. */
class CommonCallback(@Suppress("UNUSED_PARAMETER") flags: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        (result as? ActivityResult)?.let { ActivityResultBus.dispatch(it) }
    }
}
