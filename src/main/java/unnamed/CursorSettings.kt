package unnamed

/** The TV cursor's look and speed. */
class CursorSettings(
    @JvmField val style: String,
    @JvmField val scale: Float,
    @JvmField val color: String,
    @JvmField val horizontalRatio: Float,
    @JvmField val systemPointer: Boolean,
)
