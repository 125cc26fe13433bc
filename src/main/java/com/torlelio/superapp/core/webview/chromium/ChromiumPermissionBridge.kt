package com.torlelio.superapp.core.webview.chromium

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log
import org.chromium.ui.base.WindowAndroid
import unnamed.PromptChoice
import unnamed.SiteDecision
import unnamed.SitePermissions
import unnamed.SiteType

/**
 * Resolves Chromium permission requests against the user's per-site decisions.
 *
 * It denies a request whose site the user blocked or whose permission type is unknown, prompts the user for an
 * undecided site, and grants a request only once the host holds the matching Android runtime permissions.
 */
internal object ChromiumPermissionBridge {

    /**
     * Type codes received from native code; the numbering must match that side.
     */
    private const val GEOLOCATION = 0
    private const val MICROPHONE = 1
    private const val CAMERA = 2
    private const val NOTIFICATIONS = 3
    private const val MIDI_SYSEX = 4
    private const val PROTECTED_MEDIA = 5
    private const val CLIPBOARD_READ = 6

    /**
     * Status codes returned by permissionStatus.
     */
    private const val STATUS_ASK = 0
    private const val STATUS_GRANTED = 1
    private const val STATUS_DENIED = 2

    /** The windows of the attached Chromium surfaces; the current one is used for prompts and runtime permissions. */
    private val windows = ChromiumWindowStack()

    /**
     * The `origin#type` keys the user allowed for this session.
     */
    private val sessionGrants = mutableSetOf<String>()

    private fun holdsAndroidPermission(type: Int): Boolean {
        // A type with no Android runtime permission counts as held. One that needs it is not held
        // while no window is attached.
        val perm = androidPermissionFor(type) ?: return true
        return windows.current()?.hasPermission(perm) ?: false
    }

    private fun androidPermissionFor(type: Int): String? = when (type) {
        CAMERA -> Manifest.permission.CAMERA
        MICROPHONE -> Manifest.permission.RECORD_AUDIO
        GEOLOCATION -> Manifest.permission.ACCESS_FINE_LOCATION
        else -> null
    }

    /** Shows the host prompt on the current activity and resolves the request from the user's choice. */
    private fun askForSitePermission(requestId: Int, origin: String, types: IntArray, undecided: List<SiteType>) {
        // The activity is held through a weak reference and may already be gone.
        val activity = windows.current()?.activity?.get()
        if (activity == null) {
            Log.w(TAG, "askForSitePermission: no activity to prompt on; denying")
            // A denial answers every requested type false, one slot per entry in types.
            respond(requestId, BooleanArray(types.size))
            return
        }
        val prompt = SitePermissions.store.prompt(activity, origin, undecided) { decision ->
            when (decision) {
                // Remember the choice, then ask the host for the OS permission; the verdict settles then.
                PromptChoice.ALLOW -> {
                    SitePermissions.store.recordDecision(origin, undecided, SiteDecision.ALLOW)
                    requestPermissions(requestId, origin, types)
                }
                // Allow for this session only, so a later request skips the prompt.
                PromptChoice.ASK_EVERY_TIME -> {
                    types.forEach { sessionGrants += sessionKey(origin, it) }
                    requestPermissions(requestId, origin, types)
                }
                // Record the block before answering so the site's retry is denied.
                PromptChoice.BLOCK -> {
                    SitePermissions.store.recordDecision(origin, undecided, SiteDecision.BLOCK)
                    respond(requestId, BooleanArray(types.size))
                }
            }
        }
        // When the host shows no prompt, the request is denied at once so it never stays
        // unanswered.
        if (!prompt) {
            Log.w(TAG, "askForSitePermission: host did not present a prompt; denying")
            respond(requestId, BooleanArray(types.size))
        }
    }

    /**
     * Grants all `types` for `origin` and remembers them for the session.
     */
    private fun grant(requestId: Int, origin: String, types: IntArray) {
        // Recording the keys lets a later request for the same origin and types skip the prompt
        // while the store still says ASK.
        types.forEach { sessionGrants += sessionKey(origin, it) }
        respond(requestId, BooleanArray(types.size) { true })
    }

    /** The current status of `type` for `origin`, asking nothing of the user. */
    @JvmStatic
    fun permissionStatus(origin: String, type: Int): Int {
        // An unknown type reports denied. A session grant lifts ASK to GRANTED only while the
        // runtime permission is held. ALLOW without that permission reports ASK, so the page
        // requests again.
        val siteType = siteTypeFor(type) ?: return STATUS_DENIED
        return when (SitePermissions.store.decisionFor(origin, siteType)) {
            SiteDecision.BLOCK -> STATUS_DENIED
            SiteDecision.ASK ->
                if (sessionKey(origin, type) in sessionGrants && holdsAndroidPermission(type)) {
                    STATUS_GRANTED
                } else {
                    STATUS_ASK
                }
            SiteDecision.ALLOW ->
                if (holdsAndroidPermission(type)) {
                    STATUS_GRANTED
                } else {
                    STATUS_ASK
                }
        }
    }

    /** Requests `types` for `origin` from a Chromium `PermissionRequest`. */
    @JvmStatic
    fun requestPermissions(requestId: Int, origin: String, types: IntArray) {
        val siteTypes = types.map { siteTypeFor(it) }
        // An unknown permission type is denied like a blocked one.
        if (siteTypes.any { it == null || SitePermissions.store.decisionFor(origin, it) == SiteDecision.BLOCK }) {
            respond(requestId, BooleanArray(types.size))
            return
        }
        val undecided = siteTypes.filterNotNull().filter {
            SitePermissions.store.decisionFor(origin, it) == SiteDecision.ASK
        }
        // Keys are "origin#type", so origin "o" with CAMERA gives "o#2". When every type has one,
        // the prompt is skipped even for types still marked ASK.
        val allKnownGranted = types.all { sessionKey(origin, it) in sessionGrants }
        if (undecided.isNotEmpty() && !allKnownGranted) {
            askForSitePermission(requestId, origin, types, undecided)
            return
        }

        // Types without a runtime permission, such as NOTIFICATIONS, add nothing here. If none is
        // missing, the request is granted without asking the OS.
        val summoning = types.filterNot { holdsAndroidPermission(it) }
        val androidPerms = summoning.mapNotNull { androidPermissionFor(it) }.distinct()
        if (androidPerms.isEmpty()) {
            grant(requestId, origin, types)
            return
        }
        // Runtime permissions can only be asked through an attached window. Without one the whole
        // request is denied.
        val window = windows.current()
        if (window == null) {
            Log.w(TAG, "requestPermissions: no window to ask through; denying")
            respond(requestId, BooleanArray(types.size))
            return
        }
        window.requestPermissions(androidPerms.toTypedArray()) { _, grantResults ->
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                grant(requestId, origin, types)
            } else {
                // Any refused runtime permission denies the whole request.
                respond(requestId, BooleanArray(types.size))
            }
        }
    }

    private fun respond(requestId: Int, granted: BooleanArray) {
        NativeWebContents.nativeRespondPermissions(requestId, granted)
    }

    /** The session-grant key combining `origin` and `type`. */
    private fun sessionKey(origin: String, type: Int) = "$origin#$type"

    /**
     * Codes with no SiteType return null. requestPermissions and permissionStatus both treat that
     * as denied.
     */
    private fun siteTypeFor(type: Int): SiteType? = when (type) {
        GEOLOCATION -> SiteType.GEOLOCATION
        MICROPHONE -> SiteType.MICROPHONE
        CAMERA -> SiteType.CAMERA
        NOTIFICATIONS -> SiteType.NOTIFICATIONS
        MIDI_SYSEX -> SiteType.MIDI
        PROTECTED_MEDIA -> SiteType.PROTECTED_MEDIA
        CLIPBOARD_READ -> SiteType.CLIPBOARD
        else -> null
    }

    fun attachWindow(window: WindowAndroid) {
        windows.attach(window)
    }

    fun detachWindow(window: WindowAndroid) {
        windows.detach(window)
    }
}

private const val TAG = "ChromiumPermissions"
