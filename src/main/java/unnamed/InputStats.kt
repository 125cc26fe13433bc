package unnamed

/** Key input seen by the screens. */
object InputStats {
    @JvmStatic
    var keyDownCount = 0

    @JvmStatic
    var lastConfirmTime = 0L
}
