/*
 * Forwards network changes to the monitor's listener: true when a network becomes available, false
 * when it is lost.
 */
package s1

import android.net.ConnectivityManager
import android.net.Network

/** Default-network callback of a NetworkMonitor. */
class NetworkStateCallback(private val monitor: NetworkMonitor) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) = monitor.stateCallback()(true, network)

    override fun onLost(network: Network) = monitor.stateCallback()(false, network)
}
