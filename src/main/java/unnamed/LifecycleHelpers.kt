package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.CoroutineScope

object LifecycleHelpers {
    @JvmStatic
    fun scopeOf(lifecycle: Lifecycle): CoroutineScope = lifecycle.coroutineScope

    /** Notes that the user entered [stage] (for the local analytics log). */
    @JvmStatic
    fun trackFlow(owner: LifecycleOwner, stage: FlowStage) = Analytics.log("flow_${stage.name.lowercase()}", owner.javaClass.simpleName)
}
