package unnamed

object TraceFlags {
    /** Startup tracing of screens; off in release builds. */
    val enabled: Boolean get() = com.quanoro.application.BuildConfig.DEBUG
}
