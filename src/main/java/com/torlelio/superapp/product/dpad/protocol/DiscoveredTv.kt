package com.torlelio.superapp.product.dpad.protocol

/** A TV found on the network, not yet paired. */
data class DiscoveredTv(val name: String, val host: String, val port: Int)
