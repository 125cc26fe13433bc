package unnamed

import android.content.Context
import android.content.res.Configuration

/** How the user moves through the screen. */
object InputModes {
    /** A D-pad (or a TV remote) moves the focus. */
    @JvmStatic
    fun hasDpadNavigation(context: Context): Boolean =
        context.resources.configuration.navigation == Configuration.NAVIGATION_DPAD || DeviceUtils.isTelevision(context)
}
