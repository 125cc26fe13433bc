package com.quanoro.lib.webengine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView
import java.lang.ref.WeakReference

/** WebView with the file upload round trip (chooser result back to the page) and cookie switches. */
class WebEngine @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    @JvmField var pendingFileCallback: ValueCallback<Uri>? = null
    @JvmField var filePathCallback: ValueCallback<Array<Uri>>? = null
    @JvmField var fileUploadMimeType = "*/*"
    @JvmField var activityReference: WeakReference<Activity>? = (context as? Activity)?.let { WeakReference(it) }
    @JvmField var fileChooserRequestCode = 51426

    val fileUploadPromptLabel: String
        get() = "Choose a file"

    fun setCookiesEnabled(enabled: Boolean) = CookieManager.getInstance().setAcceptCookie(enabled)

    fun setThirdPartyCookiesEnabled(enabled: Boolean) = CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled)

    /** Hands the chooser's result to the page that asked for a file; a cancel answers null. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != fileChooserRequestCode) return
        val uris = if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.clipData?.let { clip -> Array(clip.itemCount) { clip.getItemAt(it).uri } }
                ?: intent.data?.let { arrayOf(it) }
        } else null
        pendingFileCallback?.onReceiveValue(uris?.firstOrNull())
        pendingFileCallback = null
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }
}
