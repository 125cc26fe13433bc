package unnamed

import org.chromium.content_public.browser.WebContents

/** Adds the interfaces a WebContents serves to its renderer. */
fun interface WebContentsRegistrar {
    fun registerInterfaces(registry: Registry, contents: WebContents?)

    /** The interfaces of one WebContents, each made on first use. */
    class Registry {
        private val factories = mutableMapOf<String, () -> Any>()
        private val made = mutableMapOf<String, Any>()

        fun addInterface(name: String, factory: () -> Any) {
            factories[name] = factory
        }

        fun get(name: String): Any? = made[name] ?: factories[name]?.invoke()?.also { made[name] = it }
    }
}
