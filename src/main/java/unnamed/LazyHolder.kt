package unnamed

object LazyHolder {
    @JvmStatic
    fun create(mode: LazyMode, factory: () -> Any?): Lazy<Any?> = lazy(LazyThreadSafetyMode.valueOf(mode.name), factory)
}
