package unnamed

import androidx.fragment.app.Fragment
import com.torlelio.superapp.product.mainhub.v2.dashboard.MainHubHomeFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop

/** Reloads the hub grid when the home menu is edited. */
class DashboardObserver(
    private val fragment: MainHubHomeFragment,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        fragment.scope.homeMenu.drop(1).collect { fragment.loadApps(it, isModern(fragment)) }

    companion object {
        /** Tiles follow the look of the screen that hosts the grid. */
        fun isModern(fragment: Fragment): Boolean =
            (fragment.activity as? GlassSurface)?.designMode?.let { it != DesignMode.V1_NEUTRAL } ?: false
    }
}
