package unnamed

import com.torlelio.superapp.product.dpad.protocol.DiscoveredTv
import com.torlelio.superapp.product.dpad.protocol.TvDevice

/** A remote session is open; [capabilities] are the TV's feature bits. */
class ConnectedState(val device: TvDevice, val capabilities: Int, discovered: List<DiscoveredTv>, saved: List<TvDevice>) : ConnectionState(discovered, saved)
