package unnamed

import com.torlelio.superapp.product.dpad.protocol.DiscoveredTv
import com.torlelio.superapp.product.dpad.protocol.TvDevice

/** The session ended for the reason in [message]. */
class DisconnectedState(val message: String, discovered: List<DiscoveredTv>, saved: List<TvDevice>) : ConnectionState(discovered, saved)
