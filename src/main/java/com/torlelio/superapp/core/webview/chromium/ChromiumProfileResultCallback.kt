package com.torlelio.superapp.core.webview.chromium

/**
 * The bridge ignores a result arriving after its wait has ended.
 */
fun interface ChromiumProfileResultCallback {
  /** Null on failure; otherwise the listing JSON, or "ok" when a mutation succeeded. */

  fun onResult(result: String?)
}
