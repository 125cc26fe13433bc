package unnamed

/** Views a screen keeps for reuse while it lives. */
class ScopedResourcePool(@Suppress("UNUSED_PARAMETER") kind: Byte) {
    val views = mutableListOf<android.view.View>()
}
