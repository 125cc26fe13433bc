package unnamed

import com.torlelio.superapp.product.dpad.protocol.DiscoveredTv
import com.torlelio.superapp.product.dpad.protocol.TvDevice

/** The session was lost and is being opened again. */
class ReconnectingState(val deviceName: String, discovered: List<DiscoveredTv>, saved: List<TvDevice>) : ConnectionState(discovered, saved)
