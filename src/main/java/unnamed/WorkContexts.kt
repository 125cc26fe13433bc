package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object WorkContexts {
    /**
     * Each call makes a new SupervisorJob, so a failing child doesn't cancel its siblings.
     */
    fun background(): CoroutineContext = SupervisorJob() + Dispatchers.Default
}
