package com.torlelio.superapp.core.webview.chromium

/** Receives the result of a script whose value nobody reads. */
internal class ScriptResultCallback : (String?) -> Unit {
    override fun invoke(result: String?) {}
}
