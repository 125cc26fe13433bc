package unnamed

import java.util.concurrent.CopyOnWriteArrayList
import org.chromium.content_public.browser.WebContents

/** The registrars each new WebContents runs; the engine keeps one set per process. */
class InterfaceRegistrars(@Suppress("UNUSED_PARAMETER") kind: Byte) {
    val registrars = CopyOnWriteArrayList<WebContentsRegistrar>()

    companion object {
        @JvmStatic
        var instance: InterfaceRegistrars? = null

        /** The interfaces of a new [contents]. */
        @JvmStatic
        fun registryFor(contents: WebContents): WebContentsRegistrar.Registry =
            WebContentsRegistrar.Registry().also { registry ->
                instance?.registrars?.forEach { it.registerInterfaces(registry, contents) }
            }
    }
}
