package unnamed

import com.quanoro.tvsearch.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torlelio.superapp.app.storage.presentation.LowStorageActivity

/**
 * Shows the low storage dialog while free space is below what the app needs, and closes the screen
 * once there is enough.
 */
class StorageCallback(
    private val activity: LowStorageActivity,
    private val requiredText: String,
    private val kind: Int,
) : (StorageState) -> Unit {
    override fun invoke(state: StorageState) {
        if (!state.isLow) {
            activity.storageDialog?.dismiss()
            activity.storageDialog = null
            activity.finish()
            return
        }
        if (activity.storageDialog != null) return
        val builder = MaterialAlertDialogBuilder(activity)
        builder.setTitle(activity.getString(R.string.low_storage_title))
        builder.setMessage(activity.getString(R.string.low_storage_message, requiredText))
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.low_storage_open_settings) { _, _ ->
            activity.navController.open(LowStorageActivity.settingsActions)
            activity.storageDialog = null
        }
        activity.storageDialog = builder.show()
    }
}
