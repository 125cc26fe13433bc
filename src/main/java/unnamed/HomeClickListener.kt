/*
 * Kind 0 opens the frame generation plugin sheet; any other kind starts or stops the boost. A
 * start moves through the fragment's boostStarting, permissionState and awaitingCleaner flags and
 * ends in continueBoostStart.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.torlelio.nextui.component.Switch
import com.torlelio.superapp.product.gamebooster.v2.dashboard.GameBoosterHomeFragment
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import kotlinx.coroutines.launch

/** Game booster home buttons: 0 frame generation settings, 1 start or stop the boost. */
class HomeClickListener(private val fragment: GameBoosterHomeFragment, private val kind: Byte) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind.toInt() == 0) {
            val manager = fragment.childFragmentManager
            // No sheet is shown once state is saved, where the commit would throw, or while one
            // with this tag is already open.
            if (manager.isStateSaved || manager.findFragmentByTag(SHEET_TAG) != null) return
            val sheet = GameBoosterPluginSheet()
            sheet.arguments = Bundle().apply { putString("kind", "framegen") }
            sheet.show(manager, SHEET_TAG)
            return
        }
        // Nothing happens once the fragment's view binding is gone.
        val binding = fragment.viewBinding ?: return
        if (BoostIntegration.running.value) {
            fragment.boostStopping = true
            fragment.updateBoostButton()
            fragment.stopBoostIfRunning()
            return
        }
        // A second tap while a start is in progress is ignored.
        if (fragment.boostStarting) return
        fragment.boostStarting = true
        fragment.permissionState = null
        fragment.updateBoostButton()
        val cleaner = binding.authorizeStorage as Switch
        // The cleaner runs first when it is on; the start continues once it is done.
        if (cleaner.isChecked && !fragment.requestAllFilesAccess()) {
            fragment.boostStarting = false
            fragment.permissionState = BoostBlockReason.PERMISSION_REQUIRED
            fragment.updateBoostButton()
        } else if (cleaner.isChecked) {
            fragment.awaitingCleaner = true
            val context = fragment.requireContext().applicationContext
            // The cleaner runs in the view lifecycle's scope, so if the view is destroyed first
            // the start is not continued; the application context is used because it outlives the
            // fragment.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                BoostIntegration.runCleaner(context)
                fragment.awaitingCleaner = false
                fragment.continueBoostStart()
            }
        } else {
            fragment.continueBoostStart()
        }
    }

    private companion object {
        const val SHEET_TAG = "GameBoosterPluginSheet"
    }
}
