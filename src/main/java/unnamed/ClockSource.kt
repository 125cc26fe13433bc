package unnamed

/** The clock the storage list times its work with. */
object ClockSource {
    @JvmStatic
    fun create(): () -> Long = System::currentTimeMillis
}
