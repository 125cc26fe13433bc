package unnamed

/** The action taken when a screen gives none: does nothing. */
class DefaultAction(@Suppress("UNUSED_PARAMETER") kind: Byte) : UiAction {
    override fun run() {}
}
