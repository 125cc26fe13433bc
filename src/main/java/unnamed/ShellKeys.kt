package unnamed

/** Shell setups by the id of their content area. */
object ShellKeys {
    @JvmStatic
    fun forViewId(id: Int): ShellKey = ViewIdFactory.create(id)
}
