/*
 * start and stop add and remove the same observer instance on the process-wide signal list.
 */
package unnamed

import com.torlelio.os.governor.resource.ResourceSignal

/** Shows an issue dialog through the presenter for each critical resource signal while started. */
class IssueDialogController(
    val flags: FlagSource,
    val tracker: ActivityTracker,
    private val presenter: OsAccess.IssueDialogPresenter,
) {
    /**
     * Only memory, storage and thermal signals carry a level; any other signal gives null and
     * shows nothing.
     */
    private val observer: (ResourceSignal) -> Unit = { signal ->
        val level = when (signal) {
            is ResourceSignal.MemoryPressureChanged -> signal.level
            is ResourceSignal.StoragePressureChanged -> signal.level
            is ResourceSignal.ThermalPressureChanged -> signal.level
            else -> null
        }
        if (level == PressureLevel.CRITICAL) presenter.show(signal)
    }

    fun start() {
        // addIfAbsent keeps repeated start calls from registering it twice.
        ProcessSignals.instance.observers.addIfAbsent(observer)
    }

    fun stop() {
        ProcessSignals.instance.observers.remove(observer)
    }
}
