/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.torlelio.superapp.core.webview.chromium

import androidx.core.content.FileProvider

class ChromiumShareFileProvider : FileProvider()
