/*
 * Passes a WebView tab's progress, title and full-screen video view on to the tab's callbacks, and
 * settles the page's permission requests. Location, camera, microphone, protected media and MIDI
 * requests go through decide. decide answers from the site permission store, or prompts for the
 * types still undecided. Camera and microphone then also need the app's runtime permission. Alert,
 * confirm and prompt dialogs go to the host dialog service only while the tab state allows
 * dialogs.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

/**
 * The chrome client of a WebView tab: reports progress, title and full-screen video, asks the
 * user (through the site permission store) before a page uses location, camera or microphone,
 * and shows the page's alert, confirm and prompt dialogs.
 */
class BrowserChromeClient(private val deps: ChromeClientDeps, private val callbacks: ChromeClientCallbacks) : WebChromeClient() {
    /**
     * Non-null while a full-screen view is attached to the window's decor view, which keeps a
     * second one from being added.
     */
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        callbacks.onProgress(newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        callbacks.onTitle(title)
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A second full-screen request while one shows is refused at once by reporting it hidden.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        // Added to the decor view so it covers the whole window, above the tab's layout.
        val decor = deps.views.activity.window.decorView as ViewGroup
        view.setBackgroundColor(Color.BLACK)
        decor.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        customView = view
        customViewCallback = callback
        callbacks.onFullscreen(view)
    }

    override fun onHideCustomView() {
        val view = customView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        // Cleared before the callback runs, so an onHideCustomView re-entered from it finds
        // nothing to hide.
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        callbacks.onFullscreen(null)
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
        // The false retain flag keeps WebView from remembering the answer, so each later prompt
        // goes through the store again.
        decide(origin, listOf(SiteType.GEOLOCATION)) { allowed -> callback.invoke(origin, allowed, false) }
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        val origin = request.origin?.toString().orEmpty()
        // Only the four known resource kinds are kept, each paired with its site type. For
        // example, a request for video capture plus an unknown resource asks about, and can grant,
        // the camera alone.
        val wanted = request.resources.mapNotNull { resource ->
            when (resource) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> SiteType.CAMERA
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> SiteType.MICROPHONE
                PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID -> SiteType.PROTECTED_MEDIA
                PermissionRequest.RESOURCE_MIDI_SYSEX -> SiteType.MIDI
                else -> null
            }?.let { resource to it }
        }
        // A request with nothing mappable is denied without asking.
        if (wanted.isEmpty()) {
            request.deny()
            return
        }
        decide(origin, wanted.map { it.second }) { allowed ->
            if (!allowed) {
                request.deny()
                return@decide
            }
            // Protected media and MIDI have no runtime permission and need only the site decision.
            val missing = wanted.mapNotNull { androidPermission(it.second) }.filter {
                ContextCompat.checkSelfPermission(deps.views.context, it) != PackageManager.PERMISSION_GRANTED
            }
            // Even an allowed site is denied here while a runtime permission is missing.
            if (missing.isNotEmpty()) {
                // The page asks again once the app holds the permission.
                deps.state.permissionLauncher.launch(missing.toTypedArray())
                request.deny()
            } else {
                request.grant(wanted.map { it.first }.toTypedArray())
            }
        }
    }

    override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        // Returning false leaves the dialog to WebView's default handling.
        if (!deps.state.showsDialogs) return false
        return HostServices.dialogs.showAlert(deps.views.activity, url, message, { result.confirm() }, { result.cancel() })
    }

    override fun onJsConfirm(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        if (!deps.state.showsDialogs) return false
        return HostServices.dialogs.showConfirm(deps.views.activity, url, message, { result.confirm() }, { result.cancel() })
    }

    override fun onJsPrompt(view: WebView, url: String?, message: String?, defaultValue: String?, result: JsPromptResult): Boolean {
        if (!deps.state.showsDialogs) return false
        // The typed text is passed to confirm, and cancel gives the page null.
        return HostServices.dialogs.showPrompt(deps.views.activity, url, message, defaultValue, { result.confirm(it) }, { result.cancel() })
    }

    /** Ends full-screen video; the client is no longer used afterwards. */
    fun release() = onHideCustomView()

    fun close() = release()

    /** Answers from the stored decisions, asking the user when any of [types] is still undecided. */
    private fun decide(origin: String, types: List<SiteType>, answer: (Boolean) -> Unit) {
        val store = SitePermissions.store
        val decisions = types.map { store.decisionFor(origin, it) }
        when {
            // Any blocked type refuses the whole request; for example, camera allowed but
            // microphone blocked answers false without a prompt.
            SiteDecision.BLOCK in decisions -> answer(false)
            decisions.all { it == SiteDecision.ALLOW } -> answer(true)
            else -> {
                // Only types still set to ASK are prompted. With camera ALLOW and microphone ASK,
                // only the microphone is asked about and recorded.
                val undecided = types.filter { store.decisionFor(origin, it) == SiteDecision.ASK }
                val shown = store.prompt(deps.views.activity, origin, undecided) { choice ->
                    when (choice) {
                        PromptChoice.ALLOW -> store.recordDecision(origin, undecided, SiteDecision.ALLOW)
                        PromptChoice.BLOCK -> store.recordDecision(origin, undecided, SiteDecision.BLOCK)
                        // Ask every time allows this one request but records nothing, so the next
                        // request prompts again.
                        PromptChoice.ASK_EVERY_TIME -> Unit
                    }
                    answer(choice != PromptChoice.BLOCK)
                }
                // When the store shows no prompt, the request is refused.
                if (!shown) answer(false)
            }
        }
    }

    /**
     * Site types that have no runtime permission map to null.
     */
    private fun androidPermission(type: SiteType): String? = when (type) {
        SiteType.CAMERA -> Manifest.permission.CAMERA
        SiteType.MICROPHONE -> Manifest.permission.RECORD_AUDIO
        SiteType.GEOLOCATION -> Manifest.permission.ACCESS_FINE_LOCATION
        else -> null
    }
}
