package unnamed

/** An engine step by [kind]: 0 the download's engine (nothing to run), 2 back in the page. */
class EngineCallback(private val engine: EngineSurface?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        if (kind == 2) engine?.goBack()
        return engine
    }
}
