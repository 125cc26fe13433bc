package unnamed

/** State of an on-device AI model: each kind of state is one subtype. */
sealed interface ModelStatus
