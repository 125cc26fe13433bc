package com.torlelio.superapp.core.webview.chromium

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * Decodes the captured image at [path] and deletes the file afterwards. A file that fails to decode
 * yields `null`.
 */
internal fun decodeCapturedFile(path: String): Bitmap? {
    val file = File(path)
    return try {
        BitmapFactory.decodeFile(file.absolutePath)
    } finally {
        // The file is deleted even when decoding throws, so no capture is left on disk.
        file.delete()
    }
}
