package com.quanoro.lib.webengine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.browser.ui.EngineChromeClient
import java.lang.ref.WeakReference

/** WebView with the file upload round trip (chooser result back to the page) and cookie switches. */
class WebEngine @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    @JvmField var pendingFileCallback: ValueCallback<Uri>? = null
    @JvmField var filePathCallback: ValueCallback<Array<Uri?>?>? = null
    @JvmField var fileUploadMimeType = "*/*"
    @JvmField var activityReference: WeakReference<Activity>? = (context as? Activity)?.let { WeakReference(it) }
    @JvmField var fileChooserRequestCode = 51426
    /** The page's own chrome client; the engine's client (file chooser) forwards everything else to it. */
    @JvmField var delegateChromeClient: WebChromeClient? = null
    /** Pages get the location without a prompt when set; otherwise the page's chrome client is asked. */
    @JvmField var geolocationEnabled = false
    /** Extra request headers sent with every page load. */
    @JvmField val entries = HashMap<String, String>()

    var uploadMessage: ValueCallback<Uri>?
        get() = pendingFileCallback
        set(value) {
            pendingFileCallback = value
        }

    val uploadRequestCode: Int
        get() = fileChooserRequestCode

    init {
        super.setWebChromeClient(EngineChromeClient(this, 1))
    }

    override fun setWebChromeClient(client: WebChromeClient?) {
        delegateChromeClient = client
    }

    override fun loadUrl(url: String) = if (entries.isEmpty()) super.loadUrl(url) else super.loadUrl(url, entries)

    val fileUploadPromptLabel: String
        get() = "Choose a file"

    fun setCookiesEnabled(enabled: Boolean) = CookieManager.getInstance().setAcceptCookie(enabled)

    fun setThirdPartyCookiesEnabled(enabled: Boolean) = CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled)

    /** Hands the chooser's result to the page that asked for a file; a cancel answers null. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != fileChooserRequestCode) return
        val uris = if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.clipData?.let { clip -> Array<Uri?>(clip.itemCount) { clip.getItemAt(it).uri } }
                ?: intent.data?.let { arrayOf<Uri?>(it) }
        } else null
        pendingFileCallback?.onReceiveValue(uris?.firstOrNull())
        pendingFileCallback = null
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }
}
