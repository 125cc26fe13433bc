package unnamed

import kotlinx.coroutines.CoroutineScope

/** A coroutine a screen hands over to be run later in a scope of the helper's choosing. */
typealias NewWindowCallback = suspend (CoroutineScope) -> Unit
