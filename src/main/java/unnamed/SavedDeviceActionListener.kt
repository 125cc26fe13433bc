package unnamed

import android.view.View
import com.torlelio.superapp.product.dpad.protocol.TvDevice
import com.torlelio.superapp.product.dpad.v2.DpadActivity

/** The buttons of a saved TV row: [action] 0 reconnects, 1 forgets it. */
class SavedDeviceActionListener(private val activity: DpadActivity, private val device: TvDevice, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val connection = activity.viewModel.connection
        if (action == 0) connection.connect(device) else connection.forget(device)
    }
}
