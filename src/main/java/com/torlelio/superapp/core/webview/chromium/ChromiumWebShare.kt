/*
 * Connects Web Share in the embedded Chromium runtime to an Android share chooser. install sets a
 * FileProvider-backed URI provider under ContentUriSupport.lock and adds a registrar that gives
 * each WebContents a WebShareServiceImpl wrapping a Delegate for that contents. onBrowserStarted
 * reads the lateinit image directory, so install must run first. It queues ClearSharedImagesTask
 * once at startup and again whenever the application state listener reports state 4.
 * Delegate.share checks canShare and builds a SEND or SEND_MULTIPLE intent from WebShareParams. It
 * then registers a ShareBroadcastReceiver on the window and shows a chooser whose pending
 * broadcast reports the picked target back to that receiver.
 */
package com.torlelio.superapp.core.webview.chromium

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.ClipData
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import org.chromium.base.ApplicationStatus
import org.chromium.base.ContextUtils
import org.chromium.content_public.browser.WebContents
import org.chromium.ui.base.WindowAndroid
import unnamed.BackgroundTasks
import unnamed.ClearSharedImagesTask
import unnamed.CodeLocation
import unnamed.ContentUriSupport
import unnamed.FileUriProvider
import unnamed.HistogramRecorder
import unnamed.InterfaceRegistrars
import unnamed.ShareBroadcastReceiver
import unnamed.ShareOutcomeCallback
import unnamed.ViewAccessibility2
import unnamed.WebContentsRegistrar
import unnamed.WebShareDelegate
import unnamed.WebShareParams
import unnamed.WebShareServiceBinding
import unnamed.WebShareServiceImpl

/**
 * Serves the renderer's Web Share requests through an Android share chooser.
 */
internal object ChromiumWebShare {
    /**
     * Guards install so repeated calls neither replace the URI provider nor add a second
     * registrar.
     */
    private var installed = false
    /**
     * Set only by install; reading it in onBrowserStarted before install throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var temporaryDirectory: File

    fun install(application: Application) {
        if (installed) return

        temporaryDirectory = File(application.filesDir, "images")
        // The authority is the package name plus a fixed suffix, so the manifest's FileProvider
        // must declare exactly that string or getUriForFile throws.
        val fileUriProvider =
            FileUriProvider { file ->
                FileProvider.getUriForFile(
                    application,
                    "${application.packageName}.torlelio.chromium.share",
                    file,
                )
            }
        // The provider is published under the shared lock, so code reading
        // ContentUriSupport.fileUriProvider under the same lock sees it.
        synchronized(ContentUriSupport.lock) {
            ContentUriSupport.fileUriProvider = fileUriProvider
        }
        val registrar =
            WebContentsRegistrar { registry, contents ->
                val webContents = checkNotNull(contents)
                // Each WebContents registry gets a factory, and every Web Share service it creates
                // gets a Delegate bound to that specific contents.
                registry.addInterface(WebShareServiceBinding.MANAGER) {
                    WebShareServiceImpl(Delegate(webContents))
                }
            }
        // The shared registrar list is created lazily when no instance exists yet, then this
        // registrar is appended to it.
        var registrars = InterfaceRegistrars.instance
        if (registrars == null) {
            registrars = InterfaceRegistrars(0.toByte())
            InterfaceRegistrars.instance = registrars
        }
        registrars.registrars.add(registrar)
        installed = true
    }

    /**
     * Idempotent through cleanupRegistered, so the startup cleanup and the listener are added at
     * most once.
     */
    fun onBrowserStarted() {
        if (cleanupRegistered) return
        if (temporaryDirectory.isDirectory) {
            BackgroundTasks.runner.postTask(
                ClearSharedImagesTask(18.toByte()),
                CodeLocation.from(
                    "org/chromium/components/browser_ui/share/ShareImageFileUtils.java",
                    118,
                    "clearSharedImages",
                ),
            )
        }
        // The listener stays registered for the process lifetime and re-checks that the directory
        // exists each time, so cleanup is queued only when there is something to clear.
        ApplicationStatus.registerApplicationStateListener { applicationState ->
            if (applicationState == 4 &&
                temporaryDirectory.isDirectory
            ) {
                BackgroundTasks.runner.postTask(
                    ClearSharedImagesTask(18.toByte()),
                    CodeLocation.from(
                        "org/chromium/components/browser_ui/share/ShareImageFileUtils.java",
                        118,
                        "clearSharedImages",
                    ),
                )
            }
        }
        cleanupRegistered = true
    }

    /**
     * Declared after its use but still initialised with the object, before any method can run.
     */
    private var cleanupRegistered = false

    private class Delegate(
        private val webContents: WebContents,
    ) : WebShareDelegate {
        /**
         * Sharing needs live contents, a main frame, a live window and a ComponentActivity that is
         * neither destroyed nor finishing; failing any of these returns false.
         */
        override fun canShare(): Boolean {
            if (webContents.isDestroyed()) return false
            val mainFrame = webContents.mainFrame ?: return false
            val window = getWindowAndroid() ?: return false
            val activity = window.activity?.get()
            if (activity !is ComponentActivity) return false

            return !activity.isDestroyed && !activity.isFinishing && mainFrame.a()
        }

        /**
         * Returns null once either the contents or its top-level window is destroyed, so callers
         * never get a dead window.
         */
        override fun getWindowAndroid(): WindowAndroid? {
            if (webContents.isDestroyed) return null
            val window = webContents.topLevelNativeWindow
            return window?.takeUnless(WindowAndroid::isDestroyed)
        }

        /**
         * Silently ignored after the contents is destroyed.
         */
        override fun terminateRendererDueToBadMessage(reason: Int) {
            if (webContents.isDestroyed) return
            webContents.mainFrame?.terminateRendererDueToBadMessage(reason)
        }

        override fun share(params: WebShareParams) {
            val response = params.response

            // On refusal the outcome is recorded and reported only when the request carries a
            // response. With no response nothing is recorded or called back.
            if (!canShare()) {
                if (response != null) {
                    HistogramRecorder.recordEnumerated(2, 3, "WebShare.ShareOutcome")
                    (response.target as ShareOutcomeCallback).onOutcome(3)
                }
                return
            }

            HistogramRecorder.recordEnumerated(0, 3, "Sharing.AnyShareStarted")

            // The receiver reports the chosen target through the chooser's broadcast.
            val receiver = ShareBroadcastReceiver()
            // The receiver starts with empty weak references. They are filled only after it is
            // attached and registered further down.
            receiver.response = response
            receiver.activityRef = WeakReference(null)
            receiver.windowRef = WeakReference(null)

            val retainedData = params
            val retainedWindow = retainedData.window
            val retainedFiles = retainedData.files
            val retainedImageType = retainedData.mimeType
            val retainedTitle = retainedData.title
            // Multiple-file mode needs more than one file: null or one file gives false and
            // ACTION_SEND, three files give true and ACTION_SEND_MULTIPLE.
            val shouldShareFiles = retainedFiles?.size?.let { it > 1 } ?: false
            val intent =
                Intent(
                    if (shouldShareFiles) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND,
                )
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_FORWARD_RESULT or
                    Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT,
            )
            intent.putExtra(
                "org.chromium.chrome.browser.share_origin",
                0,
            )
            // The origin activity's task id is sent as an extra alongside the share intent.
            val originActivity = retainedWindow.activity.get() as Activity
            intent.putExtra("org.chromium.chrome.extra.TASK_ID", originActivity.taskId)

            // A single image file is sent as a stream together with a clip.
            var fileUri: Uri? = null
            if (retainedFiles != null &&
                retainedFiles.isNotEmpty() &&
                retainedImageType != null &&
                retainedImageType.startsWith("image")
            ) {
                // Only the first file is taken as the image stream, and only when the MIME type
                // starts with "image".
                fileUri = retainedFiles[0] as Uri?
            }

            // A single image goes as EXTRA_STREAM with a read grant and ClipData, typed by the
            // content resolver rather than by the params. Text is added only when non-empty.
            if (fileUri != null && !shouldShareFiles) {
                intent.putExtra(Intent.EXTRA_STREAM, fileUri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val resolver = ContextUtils.getApplicationContext().contentResolver
                intent.setType(resolver.getType(fileUri))
                intent.setClipData(ClipData.newUri(resolver, null, fileUri))
                if (!TextUtils.isEmpty(retainedData.shareText())) {
                    intent.putExtra(Intent.EXTRA_TEXT, retainedData.shareText())
                }
            } else {
                // The subject is set only when the title differs from the share text, so identical
                // strings are not sent twice.
                if (!TextUtils.equals(retainedData.shareText(), retainedTitle)) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, retainedTitle)
                }
                intent.putExtra(Intent.EXTRA_TEXT, retainedData.shareText())
                // Non-image or multiple files use the params' MIME type. Two or more files go as a
                // list, and a single file goes as one stream.
                if (retainedFiles != null) {
                    intent.setType(retainedImageType)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    if (shouldShareFiles) {
                        intent.putParcelableArrayListExtra(
                            Intent.EXTRA_STREAM,
                            retainedFiles as ArrayList<out Parcelable?>?,
                        )
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, retainedFiles[0] as Parcelable?)
                    }
                } else {
                    // Text-only shares use text/plain and also carry the title as EXTRA_TITLE.
                    intent.setType("text/plain")
                    intent.putExtra(Intent.EXTRA_TITLE, retainedTitle)
                }
            }

            // If the window was destroyed while the intent was being built, the method logs and
            // returns without showing a chooser.
            if (retainedWindow.isDestroyed) {
                Log.e("cr_AndroidShare", "Can not send intent due to window being destroyed.")
                return
            }

            val activity = retainedWindow.activity.get() as Activity
            // The action combines the package, the receiver class name and the task id. For task 7
            // it ends in "ShareBroadcastReceiver7_ACTION", and the same string drives both the
            // filter and the broadcast.
            receiver.action =
                activity.packageName + "/" + ShareBroadcastReceiver::class.java.name + activity.taskId + "_ACTION"
            // Only one receiver is kept per window: an older one found under KEY is cleaned up
            // before the new one is attached.
            val existing =
                retainedWindow.unownedUserDataHost.get(ShareBroadcastReceiver.KEY) as ShareBroadcastReceiver?
            if (existing != null) {
                Log.e("cr_AndroidShare", "Another BroadcastReceiver already exists in the window.")
                existing.cleanUp()
            }

            ShareBroadcastReceiver.KEY.attachToHost(retainedWindow.unownedUserDataHost, receiver)
            receiver.windowRef = WeakReference(retainedWindow)
            ContextUtils.registerNonExportedBroadcastReceiver(
                activity,
                receiver,
                IntentFilter(receiver.action),
            )
            receiver.activityRef = WeakReference(activity)
            val appContext = ContextUtils.getApplicationContext()
            // The broadcast is pinned to this app's package so it reaches only the receiver
            // registered above.
            val broadcastIntent = Intent(receiver.action).apply { setPackage(appContext.packageName) }
            ViewAccessibility2.prepareIntent(broadcastIntent)

            val chooserActivity = retainedWindow.activity.get() as Activity
            // ONE_SHOT lets the pending intent fire once, and CANCEL_CURRENT replaces one left
            // from an earlier share with the same task-id request code. On API 31+ it must be
            // mutable so the chooser can fill in the chosen component.
            val pendingFlags =
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT or
                    (
                        if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
                    )
            val pendingIntent =
                PendingIntent.getBroadcast(
                    chooserActivity,
                    chooserActivity.taskId,
                    broadcastIntent,
                    pendingFlags,
                )
            val shareIntent =
                Intent.createChooser(
                    intent,
                    chooserActivity.getString(com.quanoro.tvsearch.R.string.share_link_chooser_title),
                    pendingIntent.intentSender,
                )
            // The receiver is passed as the window's intent callback, while the chooser's
            // IntentSender reports the picked target to it separately.
            retainedWindow.showIntent(shareIntent, receiver, null)
        }
    }
}
