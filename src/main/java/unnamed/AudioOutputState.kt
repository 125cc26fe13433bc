package unnamed

/** Where the sound goes: this device's own output, a remote one or an external one. */
sealed interface AudioOutputState {
    object Local : AudioOutputState
}
