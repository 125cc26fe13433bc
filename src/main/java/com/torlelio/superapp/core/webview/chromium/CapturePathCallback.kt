package com.torlelio.superapp.core.webview.chromium

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import org.chromium.base.Callback

/**
 * Resumes the capture continuation with the path the engine reports; a null or empty path resumes
 * it with `null`.
 */
internal class CapturePathCallback(
    private val continuation: CancellableContinuation<String?>,
) : Callback<String?> {
    /**
     * An empty path is mapped to null, so callers see one "no capture" value.
     */
    override fun onResult(path: String?) {
        // A cancelled capture must not resume the continuation.
        if (continuation.isActive) continuation.resume(path?.takeIf(String::isNotEmpty))
    }
}
