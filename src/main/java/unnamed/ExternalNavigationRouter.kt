/*
 * Sorts a navigation into loading in the browser, loading a fallback URL, or launching another
 * app. Web links leave only when links open in apps and a specific app, not a generic browser or
 * this app, claims them. intent: URLs are parsed and stripped of component, selector and flags.
 * Other schemes become browsable VIEW intents. Launching goes through launch, which may ask the
 * user first and uses the live activity from the supplied provider, or the application context
 * when there is none.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import com.quanoro.tvsearch.R
import java.net.URISyntaxException
import java.util.UUID

/**
 * Decides which links leave the browser: web links an app claims for itself (when links open in
 * apps), intent: links, and schemes the engine does not load (tel:, mailto:, market:, ...).
 */
class ExternalNavigationRouter(
    private val context: Context,
    private val resolver: IntentResolver,
    private val activity: () -> Activity?,
) {
    fun route(
        url: String,
        openLinksInApps: Boolean,
        confirmExternalApps: Boolean,
        confirmExternalSchemes: Boolean,
        loadInApp: (String) -> Unit,
    ): ExternalNavigationResult {
        // The empty default gives "" for a URL with no colon, which then takes the VIEW path; for
        // example, "mailto:a@b" yields "mailto".
        val scheme = url.substringBefore(':', "").lowercase()
        if (scheme == "http" || scheme == "https") {
            // With links-in-apps off, every web link stays in the browser.
            if (!openLinksInApps) return ExternalNavigationResult.NotHandled
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
            val handler = resolver.resolve(intent) ?: return ExternalNavigationResult.NotHandled
            // A handler that takes any web address is a browser, not an app for this link.
            val browser = resolver.resolve(Intent(Intent.ACTION_VIEW, Uri.parse("https://${UUID.randomUUID()}.invalid/")))
            // A link resolved to this app or to the same activity that takes a random unreachable
            // address stays in the browser.
            if (handler.isOwnApp() || handler.isSameActivity(browser)) return ExternalNavigationResult.NotHandled
            // Declining the dialog loads the original URL in the browser through loadInApp.
            return launch(intent, handler, confirmExternalApps) { loadInApp(url) }
        }
        val intent = if (scheme == "intent") {
            try {
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                    // A page may not aim at a component or widen its own grants.
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    component = null
                    selector = null
                    flags = 0
                }
            } catch (e: URISyntaxException) {
                // An intent: URL that cannot be parsed is reported as Handled, so nothing loads
                // and nothing starts.
                return ExternalNavigationResult.Handled
            }
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        }
        val handler = resolver.resolve(intent)
        if (handler == null || handler.isOwnApp()) {
            val fallback = intent.getStringExtra("browser_fallback_url")
            if (fallback != null && (fallback.startsWith("https://") || fallback.startsWith("http://"))) {
                return ExternalNavigationResult.LoadInApp(fallback)
            }
            // The engine cannot load an intent: URL itself, so one without a usable fallback is
            // swallowed, while other schemes go back to the engine.
            return if (scheme == "intent") ExternalNavigationResult.Handled else ExternalNavigationResult.NotHandled
        }
        // Non-web links pass no decline action, so cancelling the dialog does nothing further.
        return launch(intent, handler, confirmExternalSchemes, null)
    }

    /** Starts [intent], after asking when [confirm]; declining runs [onDecline]. */
    private fun launch(intent: Intent, handler: ResolveInfo, confirm: Boolean, onDecline: (() -> Unit)?): ExternalNavigationResult {
        // A finishing or destroyed activity counts as none, which skips the dialog and starts from
        // the application context.
        val host = activity()?.takeUnless { it.isFinishing || it.isDestroyed }
        if (confirm && host != null) {
            val appName = handler.loadLabel(context.packageManager)
            AlertDialog.Builder(host)
                .setTitle(R.string.engine_open_in_app_title)
                .setMessage(host.getString(R.string.engine_open_in_app_message, appName))
                .setPositiveButton(R.string.engine_open_in_app_open) { _, _ -> start(intent, host) }
                .setNegativeButton(R.string.engine_dialog_cancel) { _, _ -> onDecline?.invoke() }
                .show()
            // Handled is returned at once, before the user answers; the dialog's later start
            // result is not reported.
            return ExternalNavigationResult.Handled
        }
        return if (start(intent, host)) ExternalNavigationResult.Handled else ExternalNavigationResult.NotHandled
    }

    private fun start(intent: Intent, host: Activity?): Boolean = try {
        // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; the copy adds it
        // without changing the caller's intent.
        if (host != null) host.startActivity(intent) else context.startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }

    private fun ResolveInfo.isOwnApp() = activityInfo?.packageName == context.packageName

    /**
     * Matches on both package and class name; a null other never matches.
     */
    private fun ResolveInfo.isSameActivity(other: ResolveInfo?) =
        other != null && activityInfo?.packageName == other.activityInfo?.packageName && activityInfo?.name == other.activityInfo?.name
}
