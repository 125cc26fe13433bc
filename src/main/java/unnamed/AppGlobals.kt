package unnamed

import android.content.pm.PackageInfo
import kotlinx.coroutines.CoroutineScope

/** App-wide values a browser tab reads, and the engine living in a tab's page container. */
object AppGlobals {
    @JvmStatic
    val runtime: CoroutineScope? get() = AppRuntime.scope

    @JvmStatic
    val buildInfo: PackageInfo? get() = AppRuntime.buildInfo

    /** The engine whose view sits in the tab's page container, if one was created. */
    @JvmStatic
    fun webEngine(binding: BrowserBinding): EngineSurface? = EngineRegistry.forContainer(binding.webViewContainer)
}
