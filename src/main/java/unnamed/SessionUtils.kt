package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.webkit.CookieManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Start-up and state helpers of the browser screens: the redirect to the engine-unavailable screen
 * when no web engine can run, and the saved page state of a tab (a bundle kept in a file).
 */
object SessionUtils {
    private const val UNAVAILABLE_SCREEN = "com.torlelio.superapp.product.quicksearch.v2.browser.availability.WebViewUnavailableActivity"
    private const val STATE_DIR = "webview_state"

    /** When the system has no usable WebView, opens the unavailable screen, closes [activity] and gives true. */
    @JvmStatic
    fun handleLaunchRedirect(activity: Activity): Boolean {
        if (webViewUsable()) return false
        showUnavailable(activity, "missing")
        return true
    }

    @JvmStatic
    fun isLocked(activity: Activity): Boolean = handleLaunchRedirect(activity)

    /** The tab's engine could not be made: shows why and closes [activity]. */
    @JvmStatic
    fun onWebViewUnavailable(activity: Activity) = showUnavailable(activity, "unusable")

    /** The web app could not load: shows the browser-unavailable screen and closes [activity]. */
    @JvmStatic
    fun showLoadError(activity: Activity) = showUnavailable(activity, "browser")

    @JvmStatic
    fun saveWebViewState(controller: WebTabController): Bundle? = controller.saveSessionState()

    @JvmStatic
    fun captureState(engine: WebTabController): Bundle? = engine.saveSessionState()

    /** Writes [state] to the file [name] of the app's state folder. */
    @JvmStatic
    suspend fun persistWebViewState(context: Context, name: String, state: Bundle) {
        storeState(context, name, state)
    }

    /** Writes [state] under [key] and gives the file name it was stored as, or null when writing failed. */
    @JvmStatic
    suspend fun storeState(context: Context, key: String, state: Bundle): String? = withContext(Dispatchers.IO) {
        val name = key.replace(Regex("[^A-Za-z0-9._-]"), "_").take(120)
        val parcel = Parcel.obtain()
        try {
            state.writeToParcel(parcel, 0)
            val dir = File(context.cacheDir, STATE_DIR).apply { mkdirs() }
            File(dir, name).writeBytes(parcel.marshall())
            name
        } catch (e: Exception) {
            null
        } finally {
            parcel.recycle()
        }
    }

    private fun webViewUsable(): Boolean = runCatching { CookieManager.getInstance() }.isSuccess

    private fun showUnavailable(activity: Activity, kind: String) {
        activity.startActivity(Intent().setClassName(activity, UNAVAILABLE_SCREEN).putExtra("webview_kind", kind))
        activity.finish()
    }
}
