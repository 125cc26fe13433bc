package com.torlelio.superapp.product.dpad.protocol

import com.torlelio.superapp.product.dpad.generated.RemoteAppLinkLaunchRequest
import com.torlelio.superapp.product.dpad.generated.RemoteConfigure
import com.torlelio.superapp.product.dpad.generated.RemoteDeviceInfo
import com.torlelio.superapp.product.dpad.generated.RemoteDirection
import com.torlelio.superapp.product.dpad.generated.RemoteEditInfo
import com.torlelio.superapp.product.dpad.generated.RemoteImeBatchEdit
import com.torlelio.superapp.product.dpad.generated.RemoteImeObject
import com.torlelio.superapp.product.dpad.generated.RemoteKeyCode
import com.torlelio.superapp.product.dpad.generated.RemoteKeyInject
import com.torlelio.superapp.product.dpad.generated.RemoteMessage
import com.torlelio.superapp.product.dpad.generated.RemotePingResponse
import com.torlelio.superapp.product.dpad.generated.RemoteSetActive
import com.torlelio.superapp.product.dpad.generated.RemoteTextFieldStatus
import java.io.Closeable

/**
 * One session on a paired TV's remote port. The app configures first; an unpaired client is
 * closed on without an answer. After the TV's configure, keys, text and app links go out and the
 * TV's pings, keyboard and volume come in through [listen].
 */
class TvRemoteSession private constructor(private val channel: TvChannel, val capabilities: Int) : Closeable {
    @Volatile
    var textField: RemoteTextFieldStatus? = null
        private set
    private var imeCounter = 0

    fun sendKey(code: RemoteKeyCode, direction: RemoteDirection = RemoteDirection.SHORT) {
        send(RemoteMessage.newBuilder().setRemoteKeyInject(RemoteKeyInject.newBuilder().setKeyCode(code).setDirection(direction).build() as RemoteKeyInject))
    }

    /** Replaces the text of the TV's focused field, cursor at the end. */
    fun sendText(text: String) {
        val value = RemoteImeObject.newBuilder().setStart(text.length).setEnd(text.length).setValue(text).build() as RemoteImeObject
        val edit = RemoteImeBatchEdit.newBuilder().setImeCounter(++imeCounter).setFieldCounter(textField?.counterField ?: 0)
            .addEditInfo(RemoteEditInfo.newBuilder().setInsert(1).setTextFieldStatus(value).build())
        send(RemoteMessage.newBuilder().setRemoteImeBatchEdit(edit.build()))
    }

    fun launchAppLink(link: String) {
        send(RemoteMessage.newBuilder().setRemoteAppLinkLaunchRequest(RemoteAppLinkLaunchRequest.newBuilder().setAppLink(link).build() as RemoteAppLinkLaunchRequest))
    }

    /** Serves the TV until the connection ends; [onMessage] sees every message after pings are answered. */
    fun listen(onMessage: (RemoteMessage) -> Unit) {
        while (true) {
            val message = channel.read { RemoteMessage.parseDelimitedFrom(it) }
                ?: throw TvRemoteDisconnectedException("The TV closed the connection", null)
            if (message.hasRemotePingRequest()) {
                val pong = RemotePingResponse.newBuilder().setVal1(message.remotePingRequest.val1).build() as RemotePingResponse
                send(RemoteMessage.newBuilder().setRemotePingResponse(pong))
            }
            if (message.hasRemoteImeShowRequest()) {
                textField = message.remoteImeShowRequest.remoteTextFieldStatus
            }
            onMessage(message)
        }
    }

    override fun close() = channel.close()

    private fun send(message: RemoteMessage.Builder) = channel.write(message.build())

    companion object {
        const val FEATURE_PING = 0x1
        const val FEATURE_KEY = 0x2
        const val FEATURE_IME = 0x4
        const val FEATURE_POWER = 0x20
        const val FEATURE_VOLUME = 0x40
        const val FEATURE_APP_LINK = 0x200

        /** Opens a session, or returns null when the TV does not know this client (it must pair first). */
        fun open(host: String, port: Int, device: RemoteDeviceInfo, features: Int, timeoutMs: Int): TvRemoteSession? {
            val channel = TvChannel(host, port, timeoutMs)
            try {
                val configure = RemoteConfigure.newBuilder().setCode1(features).setDeviceInfo(device).build() as RemoteConfigure
                channel.write(RemoteMessage.newBuilder().setRemoteConfigure(configure).build())
                val answer = channel.read { RemoteMessage.parseDelimitedFrom(it) }
                if (answer == null) {
                    channel.close()
                    return null
                }
                val capabilities = answer.remoteConfigure.code1
                if (!answer.hasRemoteConfigure() || capabilities and FEATURE_KEY == 0) {
                    throw UnsupportedTvDeviceException("${answer.remoteConfigure.deviceInfo.model.ifEmpty { host }} takes no remote keys", null)
                }
                val active = RemoteSetActive.newBuilder().setActive(features and capabilities).build() as RemoteSetActive
                channel.write(RemoteMessage.newBuilder().setRemoteSetActive(active).build())
                return TvRemoteSession(channel, capabilities)
            } catch (e: Exception) {
                channel.close()
                throw e
            }
        }
    }
}
