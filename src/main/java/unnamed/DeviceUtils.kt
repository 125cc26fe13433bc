package unnamed

import android.content.Context
import android.content.res.Configuration
import android.os.Build

/** What kind of device the app runs on. */
object DeviceUtils {
    @JvmStatic
    fun isTelevision(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION

    @JvmStatic
    fun isTv(context: Context): Boolean = isTelevision(context)

    @JvmStatic
    fun isTvDevice(context: Context): Boolean = isTelevision(context)

    /** A television on an Android release older than 9. */
    @JvmStatic
    fun isLegacyTv(context: Context): Boolean = isTelevision(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.P

    @JvmStatic
    fun isLargeScreen(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
