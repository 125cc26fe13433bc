package com.torlelio.superapp.product.dpad.protocol

import com.google.protobuf.ByteString
import com.torlelio.superapp.product.dpad.generated.Options
import com.torlelio.superapp.product.dpad.generated.PairingRequest
import com.torlelio.superapp.product.dpad.generated.PairingRequestAck
import com.torlelio.superapp.product.dpad.generated.Secret
import java.security.MessageDigest

/**
 * Pairing on the TV's pairing port: request, options (a six-digit hexadecimal code shown on the
 * TV), then a secret made from that code. The TV answers a right code with its own secret and
 * closes the connection on a wrong one.
 */
class TvPairing(private val serviceName: String, private val clientName: String, private val timeoutMs: Int) {

    /** Returns the TV's name once it accepts the code that [awaitCode] gives. */
    suspend fun pair(host: String, port: Int, awaitCode: suspend () -> String): String {
        TvChannel(host, port, timeoutMs).use { channel ->
            channel.write(PairingRequest.newBuilder().setServiceName(serviceName).setClientName(clientName).build())
            val ack = channel.read { PairingRequestAck.parseDelimitedFrom(it) }
                ?: throw UnsupportedTvDeviceException("The device refused to pair", null)
            val encoding = Options.Encoding.newBuilder()
                .setType(Options.Encoding.EncodingType.ENCODING_TYPE_HEXADECIMAL).setSymbolLength(CODE_LENGTH).build() as Options.Encoding
            channel.write(Options.newBuilder().addInputEncodings(encoding).setPreferredRole(Options.RoleType.ROLE_TYPE_INPUT).build())
            val options = channel.read { Options.parseDelimitedFrom(it) }
            if (options == null || options.inputEncodingsList.none { it.type == encoding.type && it.symbolLength == CODE_LENGTH }) {
                throw UnsupportedTvDeviceException("The TV offers no code this app can enter", null)
            }
            val code = awaitCode()
            channel.write(Secret.newBuilder().setSecret(secret(clientName, ack.serverName, code)).build())
            val reply = channel.read { Secret.parseDelimitedFrom(it) }
            if (reply == null || reply.secret != secret(ack.serverName, clientName, code)) {
                throw PairingRejectedException("The TV rejected the code $code", null)
            }
            return ack.serverName
        }
    }

    companion object {
        const val CODE_LENGTH = 6

        /** The hash each side sends to show it knows the code: over the sender's name, the peer's and the code. */
        fun secret(from: String, to: String, code: String): ByteString {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(from.toByteArray())
            digest.update(0)
            digest.update(to.toByteArray())
            digest.update(0)
            digest.update(code.uppercase().toByteArray())
            return ByteString.copyFrom(digest.digest())
        }
    }
}
