package com.torlelio.superapp.core.webview.chromium
