/*
 * Adapts a Chromium ActivityWindowAndroid so that intent-for-result requests go through the
 * AndroidX activity result registry. Results acts as the tracker's delegate. Each request
 * registers a launcher under a key built from the window id and the request code. When a result
 * arrives, the launcher is unregistered and the result code and data go to the tracker.
 * finishActivity and close report RESULT_CANCELED for pending requests, and rotation and DIP scale
 * changes are ignored.
 */
package com.torlelio.superapp.core.webview.chromium

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import org.chromium.ui.base.ActivityWindowAndroid
import org.chromium.ui.base.IntentRequestTracker
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import unnamed.ActivityReference
import unnamed.IterableUtils
import androidx.activity.result.contract.ActivityResultContract as ResultContract
import androidx.activity.result.ActivityResultLauncher as ResultLauncher
import unnamed.StandardContract
import org.chromium.ui.base.IntentRequestTracker.Delegate as WindowCallbacks

/**
 * A private constructor lets one Results object supply its tracker to the base constructor and
 * also stay in a field for cleanup.
 */
class ChromiumActivityWindowAndroid private constructor(
    activity: ComponentActivity,
    private val results: Results,
) : ActivityWindowAndroid(
        activity,
        true,
        results.tracker,
        null,
        false,
    ) {

    constructor(activity: ComponentActivity) : this(activity, Results(activity))

    override fun onRotationChanged(newRotation: Int) {
        // Rotation changes are ignored.
    }

    override fun onDIPScaleChanged(newDipScale: Float) {
        // Display scale changes are ignored.
    }

    /**
     * Pending requests are reported as cancelled, and their launchers are unregistered, before the
     * base window is destroyed.
     */
    override fun destroy() {
        results.close()
        super.destroy()
    }

    private class Results(
        activity: ComponentActivity,
    ) : WindowCallbacks {
        private val activityReference = ActivityReference(activity)
        /**
         * Each instance takes the next value of the shared counter, so the first window gets 1 and
         * the second gets 2.
         */
        private val windowId = nextWindowId.incrementAndGet()
        private val launchers = LinkedHashMap<Int, ResultLauncher<*>>()
        /**
         * Set only by close; after that, launch refuses every request.
         */
        private var closed = false
        val tracker: IntentRequestTracker = IntentRequestTracker.createFromDelegate(this)

        override fun getActivity(): WeakReference<Activity> = activityReference

        /**
         * Returning false reports that no callback handled the missing-callback error.
         */
        override fun onCallbackNotFoundError(errorMessage: String?): Boolean = false

        override fun startActivityForResult(
            intent: Intent?,
            requestCode: Int,
        ): Boolean =
            intent?.let {
                // A null intent makes the call return false without registering anything.
                launch(
                    requestCode = requestCode,
                    contract = StandardContract(4),
                    input = it,
                )
            } ?: false

        override fun startIntentSenderForResult(
            intentSender: IntentSender,
            requestCode: Int,
        ): Boolean =
            launch(
                requestCode = requestCode,
                contract = StandardContract(5),
                input = IntentSenderRequest.Builder(intentSender).build(),
            )

        /**
         * The tracker always receives RESULT_CANCELED with no data, even when no launcher was
         * pending for this code.
         */
        override fun finishActivity(requestCode: Int) {
            launchers.remove(requestCode)?.unregister()
            tracker.onActivityResult(
                requestCode,
                Activity.RESULT_CANCELED,
                null,
            )
        }

        private fun <I> launch(
            requestCode: Int,
            contract: ResultContract<I, *>,
            input: I,
        ): Boolean {
            // Checks run in order: closed delegate, activity no longer reachable or not a
            // ComponentActivity, then activity destroyed or finishing; each returns false.
            if (closed) return false

            val activity =
                activityReference.get() as? ComponentActivity
                    ?: return false
            if (activity.isDestroyed || activity.isFinishing) return false

            // The window id keeps registry keys of different windows apart.
            val launcher =
                activity.activityResultRegistry.register(
                    "torlelio.chromium.$windowId.$requestCode",
                    contract,
                ) { result ->
                    val activityResult = result as ActivityResult
                    // The launcher is removed before the result is forwarded, so close will not
                    // cancel a request that has already completed.
                    launchers.remove(requestCode)?.unregister()
                    tracker.onActivityResult(
                        requestCode,
                        activityResult.resultCode,
                        activityResult.data,
                    )
                }

            launchers[requestCode] = launcher
            // If no activity can handle the input, the launcher is unregistered and removed again
            // and the request reports false.
            return try {
                launcher.launch(input, null)
                true
            } catch (e: ActivityNotFoundException) {
                launchers.remove(requestCode)?.unregister()
                false
            }
        }

        fun close() {
            closed = true
            // The keys are copied first because finishActivity removes entries from launchers, and
            // changing the map while iterating over it would throw
            // ConcurrentModificationException.
            IterableUtils.toList(launchers.keys).forEach { finishActivity((it as Number).toInt()) }
        }
    }

    private companion object {
        /**
         * Shared by all windows in the process, so registry keys such as "torlelio.chromium.2.7"
         * stay distinct across instances.
         */
        val nextWindowId = AtomicInteger()
    }
}
