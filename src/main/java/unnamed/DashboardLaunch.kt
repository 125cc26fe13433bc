package unnamed

import com.torlelio.superapp.product.mainhub.v2.dashboard.MainHubHomeFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The hub grid's first load: the saved apps, in the look of the host screen. */
class DashboardLaunch(
    private val fragment: MainHubHomeFragment,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        fragment.loadApps(fragment.scope.homeMenu.value, DashboardObserver.isModern(fragment))
}
