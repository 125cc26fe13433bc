package com.torlelio.superapp.product.dpad.protocol

/** A paired TV: its remote port is [port], its pairing port the next one. */
class TvDevice(private val name: String, private val host: String, private val port: Int) {
    fun id(): String = "$host:$port"

    fun displayName(): String = name

    fun host(): String = host

    fun port(): Int = port
}
