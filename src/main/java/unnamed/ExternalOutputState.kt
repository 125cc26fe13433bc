package unnamed

/** Sound goes to a wired external device (USB, HDMI), which may not support every effect. */
object ExternalOutputState : AudioOutputState
