package unnamed

import android.view.ViewGroup
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Work of a starting screen: 0 redraws its glass layouts, 1 reports it fully drawn once it has content. */
class ScreenStartTask(
    private val activity: BaseActivity,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> LiquidHolder.registry().layouts().forEach { it.invalidate() }
            else -> if (activity.findViewById<ViewGroup>(android.R.id.content).childCount > 0) {
                activity.reportFullyDrawnSafely()
            }
        }
    }
}
