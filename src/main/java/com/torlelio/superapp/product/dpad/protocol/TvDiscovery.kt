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
    private val pendingResolves = ArrayDeque<NsdServiceInfo>()
    private var resolving = false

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
                synchronized(pendingResolves) { pendingResolves.addLast(service) }
                resolveNext()
            }

            override fun onServiceLost(service: NsdServiceInfo) = listener.onLost(service.serviceName)
        }
        discoveryListener = callback
        nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, callback)
    }

    private fun resolveNext() {
        val next = synchronized(pendingResolves) {
            if (resolving) return
            val service = pendingResolves.removeFirstOrNull() ?: return
            resolving = true
            service
        }
        @Suppress("DEPRECATION")
        nsd.resolveService(next, object : NsdManager.ResolveListener {
            override fun onResolveFailed(service: NsdServiceInfo, errorCode: Int) {
                synchronized(pendingResolves) { resolving = false }
                resolveNext()
            }

            override fun onServiceResolved(service: NsdServiceInfo) {
                synchronized(pendingResolves) { resolving = false }
                resolveNext()
                @Suppress("DEPRECATION")
                val host = service.host?.hostAddress ?: return
                listener.onFound(DiscoveredTv(service.serviceName, host, service.port))
            }
        })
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
