package unnamed

/** A callback slot that the battery page keeps for its lifetime; it holds no state of its own. */
class BatteryLifecycleHelper(@Suppress("UNUSED_PARAMETER") kind: Byte)
