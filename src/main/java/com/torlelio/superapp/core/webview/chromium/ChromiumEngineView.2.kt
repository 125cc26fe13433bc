package com.torlelio.superapp.core.webview.chromium

import org.chromium.content_public.browser.WebContents
import unnamed.UserAgentOverride

/**
 * Applies `userAgent` to `webContents`, through the resolved profile's override when that profile uses client hints.
 */
internal fun applySurfaceUserAgent(
    webContents: WebContents,
    userAgent: String,
    resolved: UserAgentOverride,
) {
    val profile = resolved.profile
    // Only a profile listed in CLIENT_HINT_PROFILES takes the profile override. Any other profile,
    // or client hints turned off, gets the plain user-agent override.
    if (resolved.useClientHints && profile in CLIENT_HINT_PROFILES) {
        NativeWebContents.nativeSetUserAgentProfileOverride(webContents, userAgent, profile)
    } else {
        NativeWebContents.nativeSetUserAgentOverride(webContents, userAgent)
    }
}

/** User-agent profiles that get the profile override, with their client hints. */
private val CLIENT_HINT_PROFILES = setOf("android_quick_search", "android_chrome", "android_opera")

private const val TAG = "ChromiumEngine"

private const val PERCENT_SCALE = 100.0

private const val PROGRESS_MAX = 100

// Zoom changes by this factor per step.
private const val ZOOM_STEP_FACTOR = 1.1
