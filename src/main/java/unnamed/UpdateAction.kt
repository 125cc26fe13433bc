/*
 * Holds one screen's update dialogs and its check throttle. prompt shows the update-available
 * dialog, whose update button opens the store page through promptWithoutManager. complete shows
 * the restart dialog, which runs pendingAction, or recreates the activity when pendingAction is
 * null. Each show first dismisses the dialog it replaces.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quanoro.tvsearch.R
import com.torlelio.superapp.app.BaseApplication

/** A screen's in-app update prompts. */
class UpdateAction(val activity: Activity) {
    /**
     * This is null when the application is not a BaseApplication or has no updater.
     */
    val updateManager: UpdateTasks? = (activity.application as? BaseApplication)?.appUpdater?.value
    var dialog: Dialog? = null
    var secondaryDialog: Dialog? = null
    var pendingAction: (() -> Unit)? = null
    private var lastCheck = 0L

    /** At most one automatic check every 6 hours; a forced check always runs. */
    fun canCheck(force: Boolean): Boolean {
        val now = System.currentTimeMillis()
        // For example, an unforced check 2 hours after the last one returns false and leaves
        // lastCheck unchanged. A forced check resets the 6 hour window.
        if (!force && now - lastCheck < 6 * 60 * 60 * 1000L) return false
        lastCheck = now
        return true
    }

    fun prompt() {
        dialog?.dismiss()
        dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.update_available_title)
            .setMessage(R.string.update_available_message)
            .setPositiveButton(R.string.update_action_update) { _, _ -> promptWithoutManager() }
            .setNegativeButton(R.string.update_action_later, null)
            .show()
    }

    /** Opens the app's page in the store. */
    fun promptWithoutManager() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        // The intent starts only if some activity resolves it, so without a store app the button
        // does nothing.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }

    fun complete() {
        secondaryDialog?.dismiss()
        secondaryDialog = MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.update_ready_title)
            .setPositiveButton(R.string.update_action_restart) { _, _ -> pendingAction?.invoke() ?: activity.recreate() }
            .setNegativeButton(R.string.update_action_later, null)
            .show()
    }

    /**
     * Only clears pendingAction; dialogs that are already showing stay open.
     */
    fun unregister() {
        pendingAction = null
    }

    companion object {
        val CHECK = UpdateMode.CHECK
        val DOWNLOAD = UpdateMode.DOWNLOAD
        val COMPLETE = UpdateMode.COMPLETE
    }
}
