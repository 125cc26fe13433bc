/*
 * Creates a SupervisorJob, whose children fail without cancelling each other.
 */
package unnamed

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

object CoroutineSupport {
    fun newJob(): CompletableJob = SupervisorJob()
}
