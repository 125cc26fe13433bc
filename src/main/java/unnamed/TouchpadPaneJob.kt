/*
 * A coroutine body that, while the activity is at least STARTED, collects the view model's
 * connection state. It applies the pane's enabled alpha, with true only for ConnectedState.
 * repeatOnLifecycle stops collecting on stop and restarts on start.
 */
package unnamed

import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.torlelio.superapp.product.dpad.v2.DpadActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Dims the touchpad pane while no TV is connected. */
class TouchpadPaneJob(private val activity: DpadActivity, private val pane: FrameLayout, completion: Continuation<*>?, private val action: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.viewModel.connection.state.collect { DpadActivity.applyEnabledAlpha(pane, it is ConnectedState) }
        }
    }
}
