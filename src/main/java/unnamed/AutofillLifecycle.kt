package unnamed

/** Autofill logging switch; verbose logging is off in release. */
object AutofillLifecycle {
    var verbose = false
}
