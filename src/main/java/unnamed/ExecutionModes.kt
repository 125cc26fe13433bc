package unnamed

object ExecutionModes {
    /** No requested mode means the safe compatible one. */
    fun resolve(requested: ExecutionMode?): ExecutionMode = requested ?: ExecutionMode.SAFE_COMPAT
}
