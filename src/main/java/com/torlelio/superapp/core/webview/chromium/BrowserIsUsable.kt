package com.torlelio.superapp.core.webview.chromium

/** Tells whether the browsing surface can still serve a request. */
internal typealias BrowserIsUsable = () -> Boolean
