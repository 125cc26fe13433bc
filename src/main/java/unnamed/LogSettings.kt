package unnamed

/** Logging switches of the hub. */
object LogSettings {
    @JvmField
    var current: Boolean = false
}
