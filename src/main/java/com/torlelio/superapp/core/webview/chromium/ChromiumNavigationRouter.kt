package com.torlelio.superapp.core.webview.chromium

import android.util.Log
import org.chromium.content_public.browser.WebContents

/**
 * Routes Chromium navigations to the surface that owns the navigating `WebContents`.
 */
internal object ChromiumNavigationRouter {

    /** A surface that owns a navigation `WebContents`. */
    interface Surface {

        /**
         * Returns `true` to cancel the navigation, `false` to let it load.
         */
        fun shouldOverrideNavigation(url: String, isMainFrame: Boolean, isRedirect: Boolean, hasUserGesture: Boolean): Boolean

        /** Whether `webContents` belongs to this surface. */
        fun ownsWebContents(webContents: Any): Boolean
    }

    private val surfaces = ArrayDeque<Surface>()

    @Volatile
    private var installed = false

    /** Registers `surface` as a routing target. */
    @Synchronized
    fun attach(surface: Surface) {
        // Re-attaching moves the surface to the end, so it becomes the preferred target without
        // appearing twice.
        surfaces.removeAll { it === surface }
        surfaces.addLast(surface)
        if (!installed) {
            // A failed install leaves the flag false, so every later attach tries again.
            installed = NativeNavigationPolicy.install(DelegateForwarder)
            if (!installed) Log.w(TAG, "attach: this runtime enforces no host navigation policy")
        }
    }

    /** Removes `surface` and uninstalls the native navigation policy once the last surface is gone. */
    @Synchronized
    fun detach(surface: Surface) {
        surfaces.removeAll { it === surface }
        if (surfaces.isEmpty() && installed) {
            // Passing null clears the native delegate. The result is ignored and the flag drops
            // regardless.
            NativeNavigationPolicy.install(null)
            installed = false
        }
    }

    /** Routes to the live surface that owns `webContents`, logging when none does. */
    internal fun route(
        webContents: Any?,
        url: String,
        isMainFrame: Boolean,
        isRedirect: Boolean,
        gesture: Boolean,
    ): Boolean {
        // A null WebContents, or one no surface owns, lets the navigation load rather than
        // cancelling it.
        val target = if (webContents != null) target(webContents) else null
        if (target == null) {
            Log.w(TAG, "navigation arrived for no live surface; leaving it to the engine")
            return false
        }
        // The surface is called outside the lock, so its callback can attach or detach without
        // blocking on this object.
        return target.shouldOverrideNavigation(url, isMainFrame, isRedirect, gesture)
    }

    /** The surface whose `ownsWebContents` matches; the most recently attached when several do. */
    @Synchronized
    private fun target(webContents: Any): Surface? =
        surfaces.lastOrNull { it.ownsWebContents(webContents) }

    /** The native navigation delegate, forwarding to [route]. */
    private object DelegateForwarder : NativeNavigationPolicy.Delegate {
        override fun shouldOverrideNavigation(
            webContents: WebContents,
            url: String,
            isMainFrame: Boolean,
            isRedirect: Boolean,
            hasUserGesture: Boolean,
        ): Boolean = route(webContents, url, isMainFrame, isRedirect, hasUserGesture)
    }
}

private const val TAG = "ChromiumNavRouter"
