/*
 * Handles one activity result for the game booster home, chosen by kind. Each branch resets its
 * in-progress flag first, then refreshes the boost button or the storage switch to match.
 */
package unnamed

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.torlelio.superapp.product.gamebooster.v2.dashboard.GameBoosterHomeFragment

/** Results for the game booster home: 0 screen-capture consent, 1 overlay permission, 2 all-files access. */
class HomeResultCallback(private val fragment: GameBoosterHomeFragment, private val kind: Byte) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind.toInt()) {
            0 -> {
                val context = fragment.context
                // The service starts only with an OK result carrying data while the fragment still
                // has a context. A missing context also records PERMISSION_REQUIRED.
                if (result.resultCode == Activity.RESULT_OK && result.data != null && context != null) {
                    BoostIntegration.startBoostService(context, result.data)
                    fragment.permissionState = null
                } else {
                    fragment.permissionState = BoostBlockReason.PERMISSION_REQUIRED
                }
                // boostStarting is cleared on both outcomes, so the button leaves its starting
                // state either way.
                fragment.boostStarting = false
                fragment.updateBoostButton()
            }
            1 -> {
                fragment.overlayRequestPending = false
                fragment.updateBoostButton()
            }
            else -> {
                fragment.allFilesRequestPending = false
                fragment.syncStoragePermissionSwitch()
            }
        }
    }
}
