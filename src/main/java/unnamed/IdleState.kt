package unnamed

import com.torlelio.superapp.product.dpad.protocol.DiscoveredTv
import com.torlelio.superapp.product.dpad.protocol.TvDevice

/** Not connected and not searching. */
class IdleState(discovered: List<DiscoveredTv>, saved: List<TvDevice>) : ConnectionState(discovered, saved)
