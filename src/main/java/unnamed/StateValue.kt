package unnamed

import kotlinx.coroutines.flow.StateFlow

/** A value of the sound state that screens read and follow. */
typealias StateValue = StateFlow<*>
