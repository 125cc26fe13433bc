package unnamed

import android.content.Context
import android.os.Build
import android.webkit.WebView
import androidx.preference.Preference

/** Load bookkeeping a screen keeps across its views' lifetimes. */
class LoaderState(private val kind: Int = 0) {
    private val context: Context get() = checkNotNull(AppRuntime.application) { "Application runtime is not initialized yet." }

    /** The browser history, for the history screen. */
    fun loadAll(): List<HistoryItem> = HistoryItem.load(context)

    fun delete(item: HistoryItem) = HistoryItem.delete(context, item)

    fun clear() = HistoryItem.clear(context)

    companion object {
        /** The version of the Chromium web engine the app's pages use, or null when none is installed. */
        @JvmStatic
        fun chromiumVersion(context: Context): String? =
            if (Build.VERSION.SDK_INT >= 26) WebView.getCurrentWebViewPackage()?.versionName else null

        /** The engine the browser's tabs use (browser settings). */
        @JvmStatic
        val browserEngine: BrowserEngine
            get() = if (Defaults.getString("browser_engine", "webview") == "chromium") BrowserEngine.CHROMIUM else BrowserEngine.WEB_VIEW

        /** Lets a settings row's long title wrap instead of being cut. */
        @JvmStatic
        fun decorate(preference: Preference?) {
            preference?.isSingleLineTitle = false
        }
    }
}
