package com.torlelio.superapp.product.dpad.protocol

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

/** Finds TVs that announce the remote service on the local network. */
class TvDiscovery(context: Context, private val listener: Listener) {
    interface Listener {
        fun onFound(tv: DiscoveredTv)

        fun onLost(name: String)

        fun onFailed(errorCode: Int)
    }

    private val nsd = context.getSystemService(Context.NSD_SERVICE) as NsdManager
    private var discoveryListener: NsdManager.DiscoveryListener? = null

    fun start() {
        if (discoveryListener != null) return
        val callback = object : NsdManager.DiscoveryListener {
            override fun onDiscoveryStarted(serviceType: String) {}

            override fun onDiscoveryStopped(serviceType: String) {}

            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
                discoveryListener = null
                listener.onFailed(errorCode)
            }

            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {}

            override fun onServiceFound(service: NsdServiceInfo) {
                @Suppress("DEPRECATION")
                nsd.resolveService(service, object : NsdManager.ResolveListener {
                    override fun onResolveFailed(service: NsdServiceInfo, errorCode: Int) {}

                    override fun onServiceResolved(service: NsdServiceInfo) {
                        @Suppress("DEPRECATION")
                        val host = service.host?.hostAddress ?: return
                        listener.onFound(DiscoveredTv(service.serviceName, host, service.port))
                    }
                })
            }

            override fun onServiceLost(service: NsdServiceInfo) = listener.onLost(service.serviceName)
        }
        discoveryListener = callback
        nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, callback)
    }

    fun stop() {
        val callback = discoveryListener ?: return
        discoveryListener = null
        nsd.stopServiceDiscovery(callback)
    }

    companion object {
        const val SERVICE_TYPE = "_androidtvremote2._tcp"
    }
}
