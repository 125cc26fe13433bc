package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Switches of the OS runtime. TorlelioOs.configure keys its wiring on the identity of this source. */
class FlagSource(healthPulseEnabled: Boolean = true) {
    data class Flags(val healthPulseEnabled: Boolean)

    private val flags = MutableStateFlow(Flags(healthPulseEnabled))

    fun state(): StateFlow<Flags> = flags
}
