package com.torlelio.superapp.core.webview.chromium

/**
 * Completion callback for [NativeWebContents.nativeEvaluateJavaScript].
 *
 * `jsonResult` is the script's result in JSON form.
 */
internal fun interface NativeScriptResultCallback {
    /**
     * The result may be null as well as a JSON string.
     */
    fun onResult(jsonResult: String?)
}
