package unnamed

import android.content.DialogInterface
import com.torlelio.superapp.product.dpad.v2.DpadActivity

/** Forgets a dismissed dialog of the remote screen, by [dialog]: 1 text, 2 pairing, 3 discovery, 4 touchpad settings. */
class DialogDismissListener(private val activity: DpadActivity, private val dialog: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        when (dialog) {
            1 -> activity.textInputDialog = null
            2 -> {
                activity.pairingDialog = null
                // Closing the code prompt without a code gives up the pairing.
                if (activity.pairingPending) {
                    activity.pairingPending = false
                    activity.viewModel.connection.disconnect()
                }
            }
            3 -> {
                activity.discoveryDialog = null
                activity.viewModel.connection.stopDiscovery()
            }
            4 -> activity.settingsDialog = null
        }
    }
}
