/*
 * Declares the JNI functions that create and configure native WebContents and run work on them:
 * settings, cookies, user agent, DNS over HTTPS, script evaluation, PDF printing, session state
 * and permission replies. Each body lives in native code, so calling one before its library is
 * loaded and registered throws UnsatisfiedLinkError.
 */
package com.torlelio.superapp.core.webview.chromium

import org.chromium.content_public.browser.WebContents

/**
 * JNI entry points of the native WebContents helpers.
 */
internal object NativeWebContents {
    /** Creates a WebContents; [offTheRecord] selects an off-the-record one. */
    @JvmStatic
    external fun nativeCreate(offTheRecord: Boolean): WebContents

    /**
     * The eight flags are passed by position, so their order must match the native signature
     * exactly.
     */
    @JvmStatic
    external fun nativeSetContentSettings(
        webContents: WebContents,
        javascriptEnabled: Boolean,
        imagesEnabled: Boolean,
        forceDark: Boolean,
        forceEnableZoom: Boolean,
        allowInsecureContent: Boolean,
        strictMixedContent: Boolean,
        autoplayRequiresGesture: Boolean,
        prefersDark: Boolean,
    )

    /**
     * Cookie acceptance is set per WebContents, with first-party and third-party handled as
     * separate flags.
     */
    @JvmStatic
    external fun nativeSetCookiePolicy(
        webContents: WebContents,
        acceptCookies: Boolean,
        acceptThirdPartyCookies: Boolean,
    )

    @JvmStatic
    external fun nativeDeleteAllCookies(webContents: WebContents)

    @JvmStatic
    external fun nativeRequestCookies(webContents: WebContents)

    /**
     * Takes no WebContents, so the filter file path applies globally, not to one contents.
     */
    @JvmStatic
    external fun nativeSetContentFilterFile(path: String?)

    @JvmStatic
    external fun nativeSetUserAgentOverride(
        webContents: WebContents,
        userAgent: String,
    )

    @JvmStatic
    external fun nativeSetUserAgentProfileOverride(
        webContents: WebContents,
        userAgent: String,
        profile: String,
    )

    /**
     * Like the content filter, this is set process-wide rather than on a WebContents.
     */
    @JvmStatic
    external fun nativeSetDnsOverHttps(
        serverTemplate: String,
        requireSecure: Boolean,
    )

    @JvmStatic
    external fun nativeSetDelegate(
        webContents: WebContents?,
        delegate: Any?,
    )

    @JvmStatic
    external fun nativeHasExpectedUserAgent(): Boolean

    @JvmStatic
    external fun nativeApplyContentSettings(webContents: WebContents?)

    /**
     * The result is not returned but arrives later through NativeScriptResultCallback as a JSON
     * string or null.
     */
    @JvmStatic
    external fun nativeEvaluateJavaScript(
        webContents: WebContents?,
        script: String?,
        callback: NativeScriptResultCallback?,
    )

    /**
     * The PDF bytes arrive asynchronously through NativePrintResultCallback and may be null.
     */
    @JvmStatic
    external fun nativePrintToPdf(
        webContents: WebContents?,
        landscape: Boolean,
        callback: NativePrintResultCallback?,
    )

    @JvmStatic
    external fun nativeInitializeAutofill(webContents: WebContents?)

    /**
     * The returned bytes are meant to be fed back into nativeRestoreSessionState, which reports
     * whether the restore succeeded.
     */
    @JvmStatic
    external fun nativeSaveSessionState(webContents: WebContents?): ByteArray?

    /** Returns whether the saved state was restored. */
    @JvmStatic
    external fun nativeRestoreSessionState(
        webContents: WebContents?,
        state: ByteArray?,
    ): Boolean

    /**
     * requestId ties the reply to a pending native permission request. The granted array carries
     * one answer for each permission asked.
     */
    @JvmStatic
    external fun nativeRespondPermissions(
        requestId: Int,
        granted: BooleanArray?,
    )

    @JvmStatic
    external fun nativeUserAgent(): String?

    @JvmStatic
    external fun nativeUpdateBrowserControlsState(
        webContents: WebContents?,
        constraints: Int,
        current: Int,
        animate: Boolean,
    )
}
