package unnamed

import android.content.pm.PackageInfo
import com.torlelio.superapp.app.BaseApplication
import kotlinx.coroutines.CoroutineScope

/** The process-wide runtime that BaseApplication sets up in onCreate. */
object AppRuntime {
    @JvmStatic
    var application: BaseApplication? = null

    /** The installed package's build (version name and code); set with the application. */
    @JvmStatic
    var buildInfo: PackageInfo? = null

    /** The application-wide coroutine scope. */
    @JvmStatic
    var scope: CoroutineScope? = null

    @JvmStatic
    val instance: BaseApplication? get() = application

    @JvmStatic
    val runtime: BaseApplication? get() = application

    @JvmStatic
    fun hasAppFeatures(): Boolean = FlagReader.read(SuperAppFlags.appFeatures)
}
