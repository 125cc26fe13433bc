package unnamed

import android.content.Context
import java.io.File

/** Where the engine keeps its profile data. */
object ChromiumStorage {
    /** The default profile's directory under the engine's data directory, created on first use. */
    fun dataDirectory(context: Context): File =
        File(context.getDir("torlelio_browser", Context.MODE_PRIVATE), "Default").also { it.mkdirs() }
}
