package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.torlelio.superapp.product.dpad.protocol.TvDeviceStore
import com.torlelio.superapp.product.dpad.protocol.TvRemoteConnection
import java.util.concurrent.atomic.AtomicInteger

/** Keeps the TV connection across configuration changes of the remote screen. */
class DpadViewModel(application: Application) : AndroidViewModel(application) {
    val deviceStore = TvDeviceStore(application)
    val connection = TvRemoteConnection(application, viewModelScope, deviceStore)
    /** How often the screen has stopped. */
    val stopCounter = AtomicInteger()
    val events = Events()

    /** Events of the screen, handled here. */
    inner class Events {
        fun post(event: Any) {
            // A stopped screen no longer shows what discovery finds.
            if (event == StopEvent) connection.stopDiscovery()
        }
    }
}
