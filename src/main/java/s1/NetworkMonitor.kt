/*
 * Funnels connectivity changes from both the broadcast receiver and a NetworkStateCallback through
 * stateCallback. It reads onNetworkChange at call time, so the listener can be set or replaced
 * later.
 */
package s1

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network

/** Reports connection changes of the device to onNetworkChange (a callback on P+, a broadcast before). */
class NetworkMonitor(val activity: Activity) {

    var onNetworkChange: ((Boolean, Network?) -> Unit)? = null
    var networkCallback: NetworkStateCallback? = null

    /**
     * A null listener makes the call a no-op.
     */
    fun stateCallback(): (Boolean, Network?) -> Unit = { connected, network -> onNetworkChange?.invoke(connected, network) }

    @Suppress("DEPRECATION")
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // The broadcast path has no Network to pass, so it sends null. No active network
            // counts as disconnected.
            stateCallback()(manager.activeNetworkInfo?.isConnected == true, null)
        }
    }
}
