package com.torlelio.superapp.core.webview.chromium

/** Receives the PDF bytes produced by [NativeWebContents.nativePrintToPdf]. */
internal fun interface NativePrintResultCallback {
    /**
     * The document may be null, so callers must handle a null result.
     */
    fun onResult(document: ByteArray?)
}
