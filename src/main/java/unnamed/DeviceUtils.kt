package unnamed

import android.content.Context
import android.content.res.Configuration
import android.os.Build

/** What kind of device the app runs on. */
object DeviceUtils {
    @JvmStatic
    fun isTelevision(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION

    /** Device care's reminders come as notifications, which a TV does not show. */
    @JvmStatic
    fun shouldHideReminder(context: Context): Boolean = isTelevision(context)

    @JvmStatic
    fun isTv(context: Context): Boolean = isTelevision(context)

    @JvmStatic
    fun b(context: Context): Boolean = isTelevision(context)

    @JvmStatic
    fun isTvDevice(context: Context): Boolean = isTelevision(context)

    /** A television on an Android release older than 9. */
    @JvmStatic
    fun isLegacyTv(context: Context): Boolean = isTelevision(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.P

    @JvmStatic
    fun isLargeScreen(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** A tablet: a large screen that is not a television. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = isLargeScreen(context) && !isTelevision(context)

    @JvmStatic
    fun isMobileDevice(context: Context): Boolean = !isTelevision(context) && !isTablet(context)

    @JvmStatic
    fun isAndroidTV(context: Context): Boolean = isTelevision(context)

    /** Televisions handle insets and focus themselves: these checks answer whether the device is one. */
    @JvmStatic
    fun isSupported(context: Context): Boolean = isTelevision(context)

    /** Parental control or the blocked sites of the security page keep the browser from opening [host]. */
    @JvmStatic
    fun isAllowed(context: Context, host: String): Boolean = PrivacyStore.blocks(host) || DomainRepository.isBlocked(host)

    @JvmStatic
    fun isLegacyDevice(context: Context): Boolean = isTelevision(context)

    @JvmStatic
    fun check(context: Context): Boolean = isTelevision(context)

    @JvmStatic
    fun usesKeyNavigation(context: Context): Boolean = isTelevision(context)

    @JvmStatic
    fun isEdgeToEdge(context: Context): Boolean = !isTelevision(context)

    @JvmStatic
    fun needsInsetsPadding(context: Context): Boolean = !isTelevision(context)

    /** Glass blurs its backdrop with render effects from Android 12. */
    @JvmStatic
    fun supportsGlassBackdrop(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(android.net.ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Starts [intent] from [fragment]; false when nothing handles it. */
    @JvmStatic
    fun startActivitySafely(fragment: androidx.fragment.app.Fragment, intent: android.content.Intent): Boolean =
        runCatching { fragment.startActivity(intent) }.isSuccess

    @JvmStatic
    fun capabilities(context: Context): DeviceCapabilities = DeviceCapabilities.from(context)
}
