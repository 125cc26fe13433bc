package unnamed

import com.torlelio.superapp.product.dpad.protocol.DiscoveredTv
import com.torlelio.superapp.product.dpad.protocol.TvDevice

/** The TV is checking the entered code. */
class PairCodeState(val code: String, discovered: List<DiscoveredTv>, saved: List<TvDevice>) : ConnectionState(discovered, saved)
