package com.torlelio.superapp.core.webview.chromium

import android.util.Log
import org.chromium.content_public.browser.WebContents

private const val TAG = "NativeNavigationPolicy"

/**
 * Bridge to the native navigation policy hook.
 *
 * If the runtime does not accept a navigation delegate, [install] returns false.
 */
object NativeNavigationPolicy {
    /**
     * Callback the native side invokes for navigations. Return `true` to override
     * the navigation; return `false` to let it load.
     */
    fun interface Delegate {
        fun shouldOverrideNavigation(
            webContents: WebContents,
            url: String,
            isMainFrame: Boolean,
            isRedirect: Boolean,
            hasUserGesture: Boolean,
        ): Boolean
    }

    @JvmStatic
    private external fun nativeSetDelegate(delegate: Delegate?)

    /**
     * True if the runtime accepts a navigation delegate. Probed once and cached.
     */
    val isSupported: Boolean by lazy {
        // Probing clears any installed delegate. A missing native method throws, and runCatching
        // turns that into false.
        runCatching {
            nativeSetDelegate(null)
            true
        }.getOrDefault(false)
    }

    /**
     * Installs [delegate] as the process-wide navigation policy.
     *
     * Returns true when the delegate was installed, false when unsupported or
     * when the runtime refused it.
     */
    fun install(delegate: Delegate?): Boolean {
        if (!isSupported) return false

        // Failures are logged and reported as false, never rethrown.
        return runCatching { nativeSetDelegate(delegate) }
            .onFailure { throwable ->
                Log.w(
                    TAG,
                    "install: the runtime refused the navigation delegate",
                    throwable,
                )
            }.isSuccess
    }
}
