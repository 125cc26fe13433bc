/*
 * Passes Chromium's JavaScript dialogs and certificate warnings from native code to the host's
 * dialog service, always on the main looper, and sends each answer back through
 * nativeRespondJsDialog. The activity that shows them comes from the window that
 * ChromiumWindowStack.current() returns; attachWindow and detachWindow keep that stack up to date.
 * When there is no live activity, the host shows nothing or throws, or the type is unknown,
 * showDialog still sends a default answer, so the dialogId always gets a reply.
 */
package com.torlelio.superapp.core.webview.chromium

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.chromium.ui.base.WindowAndroid
import unnamed.HostServices

private const val TAG = "ChromiumDialogs"

/**
 * Bridges Chromium's JavaScript dialogs (`alert` / `confirm` / `prompt` /
 * `beforeunload`) and certificate warnings to the host's dialogs, and sends
 * the chosen answer back through `nativeRespondJsDialog`.
 */
object ChromiumDialogBridge {

    /**
     * These are the dialogType codes that showDialog compares against; only TYPE_BEFORE_UNLOAD
     * gets confirmed=true as its default answer.
     */
    private const val TYPE_ALERT = 0
    private const val TYPE_CONFIRM = 1
    private const val TYPE_PROMPT = 2
    private const val TYPE_BEFORE_UNLOAD = 3

    private val main = Handler(Looper.getMainLooper())
    private val windows = ChromiumWindowStack()

    /** The activity that should show the dialog, when one is attached and alive. */
    private fun hostActivity(): Activity? {
        // A cleared reference or no current window yields null, and so does an activity that is
        // finishing or destroyed.
        val activity = windows.current()?.activity?.get() ?: return null
        return activity.takeUnless { it.isFinishing || it.isDestroyed }
    }

    /** Sends the dialog answer to the runtime. */
    @JvmStatic
    private external fun nativeRespondJsDialog(dialogId: Int, confirmed: Boolean, userInput: String?)

    /** Called from native; shows the certificate warning on the main thread. */
    @JvmStatic
    fun showCertificateError(certError: Int, @Suppress("UNUSED_PARAMETER") url: String?) {
        // The lookup and the host call both run on the main looper; with no live activity the
        // warning is dropped and nothing is answered.
        main.post {
            val activity = hostActivity() ?: return@post
            runCatching {
                HostServices.dialogs.showCertificateError(activity, certError)
            }.onFailure { Log.w(TAG, "showCertificateError: the host refused the warning", it) }
        }
    }

    /**
     * Called from native; shows the dialog on the main thread, or dismisses it
     * when no surface can show it.
     */
    @JvmStatic
    fun showDialog(dialogId: Int, dialogType: Int, url: String?, message: String?, defaultValue: String?) {
        main.post {
            val activity = hostActivity()
            if (activity == null) {
                Log.w(TAG, "showDialog: no surface to show on; dismissing")
                // Default answer: for beforeunload, confirmed=true matches onLeave, so the page
                // leaves; every other type answers false, so a confirm resolves as cancelled.
                respond(dialogId, confirmed = dialogType == TYPE_BEFORE_UNLOAD, userInput = null)
                return@post
            }
            val shown = runCatching {
                val dialogs = HostServices.dialogs
                // Each host call returns a Boolean that is taken to mean whether the dialog
                // appeared; the answer then arrives later through the callback that was wired up.
                when (dialogType) {
                    TYPE_ALERT -> dialogs.showAlert(
                        activity, url = url, message = message,
                        onConfirm = { respond(dialogId, confirmed = true, userInput = null) },
                        onDismiss = { respond(dialogId, confirmed = false, userInput = null) },
                    )

                    TYPE_CONFIRM -> dialogs.showConfirm(
                        activity, url = url, message = message,
                        onConfirm = { respond(dialogId, confirmed = true, userInput = null) },
                        onCancel = { respond(dialogId, confirmed = false, userInput = null) },
                    )

                    TYPE_PROMPT -> dialogs.showPrompt(
                        activity, url = url, message = message, default = defaultValue,
                        onConfirm = { result: String ->
                            respond(dialogId, confirmed = true, userInput = result)
                        },
                        onCancel = { respond(dialogId, confirmed = false, userInput = null) },
                    )

                    TYPE_BEFORE_UNLOAD -> dialogs.showBeforeUnload(
                        activity, url = url, message = message,
                        onLeave = { respond(dialogId, confirmed = true, userInput = null) },
                        onStay = { respond(dialogId, confirmed = false, userInput = null) },
                    )

                    // Unknown types are not shown.
                    else -> false
                }
            }.onFailure { Log.w(TAG, "showDialog: the host refused the dialog", it) }
                .getOrDefault(false)
            // The host returned false, the type was unknown, or the host threw (getOrDefault gives
            // false), so the same default answer as the no-activity path is sent.
            if (!shown) {
                respond(dialogId, confirmed = dialogType == TYPE_BEFORE_UNLOAD, userInput = null)
            }
        }
    }

    /**
     * runCatching catches any Throwable from the native call and logs it, so a dialog callback
     * never throws on the main thread.
     */
    private fun respond(dialogId: Int, confirmed: Boolean, userInput: String?) {
        runCatching {
            nativeRespondJsDialog(dialogId, confirmed, userInput)
        }.onFailure { Log.w(TAG, "respond: the runtime refused the dialog answer", it) }
    }

    /**
     * Registers the window whose activity hostActivity may pick to show later dialogs.
     */
    fun attachWindow(window: WindowAndroid) {
        windows.attach(window)
    }

    fun detachWindow(window: WindowAndroid) {
        windows.detach(window)
    }
}
