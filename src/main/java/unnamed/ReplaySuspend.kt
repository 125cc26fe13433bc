package unnamed

import android.view.View
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.awaitFrame

/** Replays a glass layout after its first frame, so its glass is drawn over the settled content. */
class ReplaySuspend(
    private val activity: BaseActivity,
    private val layout: View,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        awaitFrame()
        layout.invalidate()
    }
}
