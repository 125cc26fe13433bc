package unnamed

/** Sound goes to a wireless device, which may not support every effect. */
object RemoteOutputState : AudioOutputState
