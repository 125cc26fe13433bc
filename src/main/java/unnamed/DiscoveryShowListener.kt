package unnamed

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.torlelio.superapp.product.dpad.v2.DpadActivity

/** Once the TV list shows: its retry button searches again without closing it, and a search starts when asked or nothing is known yet. */
class DiscoveryShowListener(
    private val dialog: AlertDialog,
    private val refreshOnShow: Boolean,
    private val state: ConnectionState,
    private val activity: DpadActivity,
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        val connection = activity.viewModel.connection
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener { connection.startDiscovery() }
        if (refreshOnShow || state.discoveredDevices().isEmpty()) connection.startDiscovery()
    }
}
