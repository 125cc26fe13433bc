package unnamed

/** A shortcut sent by a paired controller, known by its key fingerprint [controllerId]. */
class ShortcutLink(
    val controllerId: String,
    val target: ShortcutTarget,
    val argument: String?,
    val timestamp: Long,
    val signedData: ByteArray,
    val signature: ByteArray,
)
