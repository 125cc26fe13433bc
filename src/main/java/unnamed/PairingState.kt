package unnamed

import com.torlelio.superapp.product.dpad.protocol.DiscoveredTv
import com.torlelio.superapp.product.dpad.protocol.TvDevice

/** Waiting for the code that the TV shows. */
class PairingState(val deviceName: String, discovered: List<DiscoveredTv>, saved: List<TvDevice>) : ConnectionState(discovered, saved)
