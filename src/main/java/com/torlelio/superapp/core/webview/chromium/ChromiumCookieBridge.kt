package com.torlelio.superapp.core.webview.chromium

import unnamed.CookieStore

/**
 * Receives the engine's cookies and stores them grouped by host.
 */
object ChromiumCookieBridge {

    /**
     * Called from native with `host\tcookie` entries. Hosts are lower-cased
     * without trailing dots; entries without a host or cookie are skipped.
     * The grouped result replaces the stored snapshot.
     */
    @JvmStatic
    fun onCookies(entries: Array<String>?) {
        val grouped = mutableMapOf<String, MutableSet<String>>()
        (entries ?: emptyArray()).forEach { entry ->
            val tab = entry.indexOf('\t')
            // -1 means no tab and 0 means an empty host; both entries are skipped.
            if (tab <= 0) return@forEach
            // Example: "Example.COM.\tid=1" gives host "example.com".
            val host = entry.substring(0, tab).trimEnd('.').lowercase()
            val pair = entry.substring(tab + 1)
            if (host.isEmpty() || pair.isEmpty()) return@forEach
            grouped.getOrPut(host) { mutableSetOf() }.add(pair)
        }
        // Replaces the whole stored map, so hosts missing from this call lose their cookies.
        CookieStore.cookies = grouped
        // Set after the map so a reader that sees loaded also sees the new cookies.
        CookieStore.loaded = true
    }
}
