package unnamed

import com.torlelio.superapp.product.dpad.protocol.DiscoveredTv
import com.torlelio.superapp.product.dpad.protocol.TvDevice

/** Keys that tag the device rows of the discovery dialog. */
object DeviceKeys {
    fun savedKey(device: TvDevice): String = device.id()

    fun discoveredKey(device: DiscoveredTv): String = "${device.name}@${device.host}:${device.port}"
}
