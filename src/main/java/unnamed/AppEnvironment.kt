package unnamed

import android.content.Context

/** The app a product runs in, and the count of its sessions. */
object AppEnvironment {
    @JvmStatic
    fun hostPackage(context: Context): String = AppIdProvider.appId(context)

    /** Counts one more session of the product. */
    @JvmStatic
    fun recordSession(read: () -> Int, write: (Int) -> Unit) = write(read() + 1)
}
