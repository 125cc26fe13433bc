/*
 * Connects to a TV over TCP, using one timeout for connecting and for each blocking read, and
 * exchanges length-delimited protobuf messages. Writes lock the channel so two writes never
 * interleave. Every read and write routes IO faults through guard; close sets closed before
 * closing the socket, so the fault it causes in a blocked read reports as Disconnected.
 */
package com.torlelio.superapp.product.dpad.protocol

import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.MessageLite
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException

/** A socket to the TV carrying length-delimited messages; socket faults become the protocol's exceptions. */
class TvChannel(host: String, port: Int, timeoutMs: Int) : Closeable {
    private val socket = Socket()
    @Volatile
    private var closed = false

    init {
        // On any connect failure the socket is closed before the rethrow, so none is left open.
        try {
            socket.connect(InetSocketAddress(host, port), timeoutMs)
            socket.soTimeout = timeoutMs
            socket.tcpNoDelay = true
        } catch (e: SocketTimeoutException) {
            socket.close()
            throw TvRemoteTimeoutException("No answer from $host:$port", e)
        } catch (e: IOException) {
            socket.close()
            throw TvRemoteDisconnectedException("Cannot reach $host:$port", e)
        }
    }

    /** Reads one message, or null when the TV has closed the connection. */
    fun <T> read(parse: (InputStream) -> T?): T? = guard { parse(socket.getInputStream()) }

    fun write(message: MessageLite) {
        guard {
            synchronized(this) {
                message.writeDelimitedTo(socket.getOutputStream())
                socket.getOutputStream().flush()
            }
        }
    }

    override fun close() {
        closed = true
        socket.close()
    }

    private fun <T> guard(block: () -> T): T = try {
        block()
    } catch (e: IOException) {
        // The parser wraps the socket's own faults.
        val fault = if (e is InvalidProtocolBufferException && e.cause is IOException) e.cause else e
        // A timeout stays a timeout; a parse error without an IO cause means the peer sent bytes
        // outside the protocol; anything else is a lost link.
        throw when (fault) {
            is SocketTimeoutException -> TvRemoteTimeoutException("The TV stopped answering", e)
            is InvalidProtocolBufferException -> UnsupportedTvDeviceException("The device does not speak the TV remote protocol", e)
            else -> TvRemoteDisconnectedException(if (closed) "Disconnected" else "The connection to the TV was lost", e)
        }
    }
}
