package com.torlelio.superapp.core.webview.chromium

import android.util.Log
import unnamed.DnsConfiguration

private const val TAG = "ChromiumEncryptedDns"

/**
 * Entry point for applying the encrypted DNS configuration to the engine.
 */
object ChromiumEncryptedDns {

    /**
     * Reads the configured DNS-over-HTTPS URL; a failure is logged rather than thrown.
     */
    fun apply() {
        // A blank configured URL counts as no URL.
        val resolverUrl = DnsConfiguration.dohUrl.current()?.takeIf { it.isNotBlank() }
        runCatching {
            // No engine resolver is configured from here.
        }.onFailure { Log.w(TAG, "apply: the engine resolver was not configured", it) }
    }
}
