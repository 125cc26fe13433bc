// Stand-in: a TV for the D-pad remote (a device; no registry serves it). It listens on 127.0.0.1,
// answers pairing with a code it "shows", serves remote sessions and records what it receives.
package standin.tv

import com.google.protobuf.MessageLite
import com.torlelio.superapp.product.dpad.generated.Options
import com.torlelio.superapp.product.dpad.generated.PairingRequest
import com.torlelio.superapp.product.dpad.generated.PairingRequestAck
import com.torlelio.superapp.product.dpad.generated.RemoteConfigure
import com.torlelio.superapp.product.dpad.generated.RemoteDeviceInfo
import com.torlelio.superapp.product.dpad.generated.RemoteImeShowRequest
import com.torlelio.superapp.product.dpad.generated.RemoteKeyCode
import com.torlelio.superapp.product.dpad.generated.RemoteMessage
import com.torlelio.superapp.product.dpad.generated.RemotePingRequest
import com.torlelio.superapp.product.dpad.generated.RemoteSetVolumeLevel
import com.torlelio.superapp.product.dpad.generated.RemoteStart
import com.torlelio.superapp.product.dpad.generated.RemoteTextFieldStatus
import com.torlelio.superapp.product.dpad.generated.Secret
import com.torlelio.superapp.product.dpad.protocol.TvPairing
import java.io.Closeable
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Imitates a TV reached over loopback. The constructor binds a free port for remote sessions and
 * the next port up for pairing, retrying with a new port when that one is taken, then starts one
 * daemon accept thread per server, and each connection gets its own thread. Pairing trades
 * delimited protobuf messages and requires a hexadecimal encoding; shownCode holds a random
 * six-hex-digit code until the client's secret arrives, and the client name is recorded when it
 * matches TvPairing.secret. Remote sessions are served only to clients whose RemoteConfigure model
 * was recorded that way. Each session records every non-ping message, answers set-active and
 * volume keys, and sends a ping after each three-second read timeout. Writes lock on the socket,
 * so broadcasts and replies never interleave.
 */
class StandInTv(val name: String = "Stand-in TV", private val features: Int = 0x267) : Closeable {
    private val remoteServer: ServerSocket
    private val pairingServer: ServerSocket
    private val sessions = CopyOnWriteArrayList<Socket>()
    private val paired = CopyOnWriteArrayList<String>()
    private val random = SecureRandom()
    private var fieldCounter = 0

    /** Every remote message received from a paired app, in order. */
    val received = CopyOnWriteArrayList<RemoteMessage>()

    /** The code shown on screen during a pairing, null otherwise. */
    @Volatile
    var shownCode: String? = null
        private set

    @Volatile
    var volume = 10
        private set

    val remotePort: Int get() = remoteServer.localPort

    init {
        var servers: Pair<ServerSocket, ServerSocket>? = null
        while (servers == null) {
            val remote = ServerSocket(0, 8, InetAddress.getLoopbackAddress())
            servers = try {
                remote to ServerSocket(remote.localPort + 1, 8, InetAddress.getLoopbackAddress())
            } catch (e: IOException) {
                remote.close()
                null
            }
        }
        remoteServer = servers.first
        pairingServer = servers.second
        accept(pairingServer, ::pair)
        accept(remoteServer, ::serve)
    }

    val keys: List<RemoteKeyCode> get() = received.filter { it.hasRemoteKeyInject() }.map { it.remoteKeyInject.keyCode }

    val texts: List<String> get() = received.filter { it.hasRemoteImeBatchEdit() }.flatMap { it.remoteImeBatchEdit.editInfoList }.map { it.textFieldStatus.value }

    val appLinks: List<String> get() = received.filter { it.hasRemoteAppLinkLaunchRequest() }.map { it.remoteAppLinkLaunchRequest.appLink }

    fun awaitCode(timeoutMs: Long = 10_000): String {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shownCode?.let { return it }
            Thread.sleep(20)
        }
        throw IllegalStateException("$name shows no pairing code")
    }

    /** A text field gets focus on the TV: its keyboard opens on the connected apps. */
    fun showKeyboard(value: String) {
        val status = RemoteTextFieldStatus.newBuilder().setCounterField(++fieldCounter).setValue(value).setStart(value.length).setEnd(value.length).build() as RemoteTextFieldStatus
        broadcast(RemoteMessage.newBuilder().setRemoteImeShowRequest(RemoteImeShowRequest.newBuilder().setRemoteTextFieldStatus(status).build() as RemoteImeShowRequest).build())
    }

    /** Drops every open remote session, as a TV does when it sleeps or its network goes away. */
    fun dropSessions() = sessions.forEach { it.close() }

    override fun close() {
        remoteServer.close()
        pairingServer.close()
        dropSessions()
    }

    private fun accept(server: ServerSocket, handle: (Socket) -> Unit) = thread(isDaemon = true, name = "$name:${server.localPort}") {
        while (!server.isClosed) {
            val socket = try {
                server.accept()
            } catch (e: IOException) {
                break
            }
            thread(isDaemon = true) {
                socket.use {
                    try {
                        handle(it)
                    } catch (e: IOException) {
                        // The app went away.
                    }
                }
            }
        }
    }

    private fun pair(socket: Socket) {
        val input = socket.getInputStream()
        val request = PairingRequest.parseDelimitedFrom(input) ?: return
        write(socket, PairingRequestAck.newBuilder().setServerName(name).build())
        val options = Options.parseDelimitedFrom(input) ?: return
        val hex = options.inputEncodingsList.firstOrNull { it.type == Options.Encoding.EncodingType.ENCODING_TYPE_HEXADECIMAL } ?: return
        write(socket, Options.newBuilder().addInputEncodings(hex).setPreferredRole(Options.RoleType.ROLE_TYPE_INPUT).build())
        val code = "%06X".format(random.nextInt(0x1000000))
        shownCode = code
        try {
            val secret = Secret.parseDelimitedFrom(input) ?: return
            if (secret.secret == TvPairing.secret(request.clientName, name, code)) {
                paired.add(request.clientName)
                write(socket, Secret.newBuilder().setSecret(TvPairing.secret(name, request.clientName, code)).build())
            }
        } finally {
            shownCode = null
        }
    }

    private fun serve(socket: Socket) {
        val input = socket.getInputStream()
        val hello = RemoteMessage.parseDelimitedFrom(input) ?: return
        if (!hello.hasRemoteConfigure() || hello.remoteConfigure.deviceInfo.model !in paired) return
        val info = RemoteDeviceInfo.newBuilder().setModel(name).setVendor("Stand-in").build()
        write(socket, RemoteMessage.newBuilder().setRemoteConfigure(RemoteConfigure.newBuilder().setCode1(features).setDeviceInfo(info).build() as RemoteConfigure).build())
        sessions.add(socket)
        socket.soTimeout = PING_INTERVAL_MS
        var pings = 0
        try {
            while (true) {
                val message = try {
                    RemoteMessage.parseDelimitedFrom(input) ?: return
                } catch (e: SocketTimeoutException) {
                    write(socket, RemoteMessage.newBuilder().setRemotePingRequest(RemotePingRequest.newBuilder().setVal1(++pings).build() as RemotePingRequest).build())
                    continue
                }
                if (!message.hasRemotePingResponse()) received.add(message)
                answer(socket, message)
            }
        } finally {
            sessions.remove(socket)
        }
    }

    private fun answer(socket: Socket, message: RemoteMessage) {
        if (message.hasRemoteSetActive()) {
            write(socket, RemoteMessage.newBuilder().setRemoteStart(RemoteStart.newBuilder().setStarted(true).build() as RemoteStart).build())
        }
        val key = if (message.hasRemoteKeyInject()) message.remoteKeyInject.keyCode else return
        val change = when (key) {
            RemoteKeyCode.KEYCODE_VOLUME_UP -> 1
            RemoteKeyCode.KEYCODE_VOLUME_DOWN -> -1
            else -> return
        }
        volume = (volume + change).coerceIn(0, MAX_VOLUME)
        val level = RemoteSetVolumeLevel.newBuilder().setVolumeMax(MAX_VOLUME).setVolumeLevel(volume).build() as RemoteSetVolumeLevel
        write(socket, RemoteMessage.newBuilder().setRemoteSetVolumeLevel(level).build())
    }

    private fun broadcast(message: MessageLite) = sessions.forEach {
        try {
            write(it, message)
        } catch (e: IOException) {
            it.close()
        }
    }

    private fun write(socket: Socket, message: MessageLite) = synchronized(socket) {
        message.writeDelimitedTo(socket.getOutputStream())
        socket.getOutputStream().flush()
    }

    private companion object {
        const val PING_INTERVAL_MS = 3_000
        const val MAX_VOLUME = 30
    }
}
