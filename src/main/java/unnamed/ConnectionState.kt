package unnamed

import com.torlelio.superapp.product.dpad.protocol.DiscoveredTv
import com.torlelio.superapp.product.dpad.protocol.TvDevice

/** What the TV remote is doing, with the TVs found on the network and the saved ones at that moment. */
sealed class ConnectionState(private val discovered: List<DiscoveredTv>, private val saved: List<TvDevice>) {
    fun discoveredDevices(): List<DiscoveredTv> = discovered

    fun savedDevices(): List<TvDevice> = saved
}
