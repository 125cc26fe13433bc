/*
 * Shows billing errors and notices as alert dialogs on an activity. Each method first checks that
 * the activity can still show a dialog and does nothing otherwise.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quanoro.tvsearch.R

/** Shows billing errors and notices of a paywall as dialogs. */
class BillingErrorPresenter(val activity: AppCompatActivity) {
    /**
     * A finishing or destroyed activity should not get a new dialog window, so callers skip it.
     */
    fun canShow(): Boolean = !activity.isFinishing && !activity.isDestroyed

    fun showMessage(messageRes: Int, @Suppress("UNUSED_PARAMETER") action: Any?) {
        if (!canShow()) return
        MaterialAlertDialogBuilder(activity).setMessage(messageRes).setPositiveButton(android.R.string.ok, null).show()
    }

    /** The error with a retry and a restore-purchases choice. */
    fun showError(message: String, retry: () -> Unit, restore: () -> Unit) {
        // Retry and restore each run their callbacks only when their button is pressed. Cancel
        // just dismisses.
        if (!canShow()) return
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.subscription_error_title)
            .setMessage(message)
            .setPositiveButton(R.string.subscription_retry) { _, _ -> retry() }
            .setNeutralButton(R.string.subscription_restore) { _, _ -> restore() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
