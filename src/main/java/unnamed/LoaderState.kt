package unnamed

import android.content.Context
import android.os.Build
import android.webkit.WebView
import androidx.preference.Preference

/** Load bookkeeping a screen keeps across its views' lifetimes. */
class LoaderState(private val kind: Int = 0) {
    constructor(kind: Byte) : this(kind.toInt())

    private val context: Context get() = checkNotNull(AppRuntime.application) { "Application runtime is not initialized yet." }

    /** The browser history, for the history screen. */
    fun loadAll(): List<HistoryItem> = HistoryItem.load(context)

    fun delete(item: HistoryItem) = HistoryItem.delete(context, item)

    fun clear() = HistoryItem.clear(context)

    companion object {
        /** A premium-only control: while [locked] it is off limits, dimmed and marked as premium. */
        @JvmStatic
        fun setPremiumLocked(view: android.widget.TextView, locked: Boolean) {
            if (!locked) return
            view.isEnabled = false
            view.alpha = 0.5f
            view.text = view.context.getString(com.quanoro.tvsearch.R.string.sw_premium_marked, view.text)
        }

        @JvmStatic
        fun updateSwitch(view: android.widget.TextView, locked: Boolean, @Suppress("UNUSED_PARAMETER") extra: Any?, @Suppress("UNUSED_PARAMETER") mask: Int) =
            setPremiumLocked(view, locked)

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
