/*
 * Drives TvRemoteConnection under Robolectric against a StandInTv listening on the loopback
 * address. It steps the connection through pairing, sending, reconnecting, failing and discovery,
 * and reads the outcome from its state flow, its device store and the lists the StandInTv records.
 * Each test builds a fresh connection on its own coroutine scope, and tearDown disconnects it,
 * cancels the scope and closes the StandInTv, in that order. Waiting is done by two helpers: await
 * suspends on the state flow until a state of a given class appears, and waitFor polls a plain
 * condition. Both give up after ten seconds, so a hang becomes a failure.
 */
package com.torlelio.superapp.product.dpad.protocol

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.dpad.generated.RemoteDeviceInfo
import com.torlelio.superapp.product.dpad.generated.RemoteKeyCode
import com.torlelio.superapp.product.dpad.generated.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.tv.StandInTv
import unnamed.ConnectedState
import unnamed.ConnectionState
import unnamed.DisconnectedState
import unnamed.FailedState
import unnamed.PairingState
import unnamed.ReconnectingState
import unnamed.ScanningState
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class TvRemoteConnectionTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the rest of the scope; the
     * scope is only cancelled in tearDown.
     */
    private val scope = CoroutineScope(SupervisorJob())
    private val tv = StandInTv()
    /**
     * The device store uses the same application context, so the devices pairing saves are read
     * back through connection.store in the tests.
     */
    private val connection = TvRemoteConnection(context, scope, TvDeviceStore(context))

    @After
    fun tearDown() {
        connection.disconnect()
        scope.cancel()
        tv.close()
    }

    private fun <T : ConnectionState> await(type: Class<T>): T = runBlocking {
        // first returns the earliest state that is an instance of type, including the current one,
        // and cast turns it into T; if none comes within 10 000 ms, withTimeout throws and the
        // test fails.
        withTimeout(10_000) { type.cast(connection.state.first { type.isInstance(it) }) }
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Polls every 20 ms until check passes or ten seconds have gone; the final assert runs
        // check once more, so a condition that turns true at the deadline still passes.
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(check())
    }

    private fun pair(): ConnectedState {
        connection.connect(DiscoveredTv(tv.name, "127.0.0.1", tv.remotePort))
        // Pairing must pass through PairingState, whose deviceName matches the StandInTv's name;
        // the code the StandInTv shows is then entered in lower case, so submitPairCode has to
        // accept it in that case and return true.
        assertEquals(tv.name, await(PairingState::class.java).deviceName)
        assertTrue(connection.submitPairCode(tv.awaitCode().lowercase()))
        return await(ConnectedState::class.java)
    }

    @Test
    fun pairsWithTheShownCodeThenSendsKeysTextAndAppLinks() {
        val connected = pair()
        assertEquals(tv.name, connected.device.displayName())
        // Infix and binds tighter than !=, so this checks that the FEATURE_KEY bit is set in the
        // capability mask.
        assertTrue(connected.capabilities and TvRemoteSession.FEATURE_KEY != 0)
        // After one pairing the store holds exactly that device, matched by id.
        assertEquals(listOf(connected.device.id()), connection.store.all().map { it.id() })

        assertTrue(connection.sendKey(RemoteKeyCode.KEYCODE_DPAD_UP))
        assertTrue(connection.sendKey(RemoteKeyCode.KEYCODE_VOLUME_UP))
        // sendText is only tried once the StandInTv has opened a keyboard and the connection
        // reports inputActive as true.
        tv.showKeyboard("")
        waitFor { connection.inputActive.value }
        assertTrue(connection.sendText("news"))
        assertTrue(connection.launchAppLink("https://example.org/watch"))
        waitFor { tv.appLinks.isNotEmpty() }
        assertEquals(listOf(RemoteKeyCode.KEYCODE_DPAD_UP, RemoteKeyCode.KEYCODE_VOLUME_UP), tv.keys)
        assertEquals(11, tv.volume)
        assertEquals(listOf("news"), tv.texts)
        assertEquals(listOf("https://example.org/watch"), tv.appLinks)
    }

    @Test
    fun aWrongCodeFailsWithTheRejectionAndNothingIsSaved() {
        connection.connect(DiscoveredTv(tv.name, "127.0.0.1", tv.remotePort))
        await(PairingState::class.java)
        val shown = tv.awaitCode()
        // Enters whichever of the two fixed codes differs from the one shown, so the code is
        // always wrong.
        connection.submitPairCode(if (shown == "000000") "000001" else "000000")
        assertEquals(context.getString(R.string.dpad_error_pairing_rejected), await(FailedState::class.java).message)
        assertTrue(connection.store.all().isEmpty())
        // With pairing rejected there is no session, so sendKey reports false.
        assertFalse(connection.sendKey(RemoteKeyCode.KEYCODE_HOME))
    }

    @Test
    fun aSavedTvReopensWithoutPairingAndALostSessionEndsWithItsReason() {
        val device = pair().device
        connection.disconnect()
        // The saved device is reconnected without any code being submitted; if pairing were asked
        // for again, await would time out.
        connection.connect(device)
        await(ConnectedState::class.java)

        // When the StandInTv drops its sessions, the connection must pass through
        // ReconnectingState before ConnectedState returns.
        tv.dropSessions()
        await(ReconnectingState::class.java)
        await(ConnectedState::class.java)

        // With the StandInTv closed the reconnect cannot succeed, and the connection settles in
        // DisconnectedState carrying the disconnected message.
        tv.close()
        assertEquals(context.getString(R.string.dpad_error_disconnected), await(DisconnectedState::class.java).message)
    }

    @Test
    fun aDeviceThatIsNoTvOrDoesNotAnswerFailsWithThatReason() {
        // Port 0 lets the system pick a free loopback port; the backlog of one is enough for the
        // single connection.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            // Answers the configure with an empty message, as a device of another kind might.
            thread(isDaemon = true) {
                server.accept().use {
                    RemoteMessage.parseDelimitedFrom(it.getInputStream())
                    RemoteMessage.newBuilder().build().writeDelimitedTo(it.getOutputStream())
                    // Blocks until the client closes, so the socket stays open while the
                    // connection judges the empty reply.
                    it.getInputStream().read()
                }
            }
            connection.connect(TvDevice("Box", "127.0.0.1", server.localPort))
            val failed = await(FailedState::class.java)
            assertEquals(context.getString(R.string.dpad_error_unsupported), failed.message)
        }
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            val info = RemoteDeviceInfo.getDefaultInstance()
            // The silent server never accepts or writes, so no reply arrives and open ends in
            // TvRemoteTimeoutException; the error's text serves as the assert message.
            val error = runCatching { TvRemoteSession.open("127.0.0.1", silent.localPort, info, 0, 200) }.exceptionOrNull()
            assertTrue(error.toString(), error is TvRemoteTimeoutException)
        }
    }

    @Test
    fun discoveryListsTheTvsThatAnnounceThemselves() {
        // Discovery must be started first, so that the connection has registered its discovery
        // listener with the shadow NsdManager.
        connection.startDiscovery()
        val nsd = shadowOf(context.getSystemService(NsdManager::class.java))
        val found = NsdServiceInfo().apply {
            serviceName = tv.name
            serviceType = TvDiscovery.SERVICE_TYPE
        }
        // The found callback comes before the host and port are set; the test relies on it making
        // the connection ask for a resolve, which registers the single resolve listener fetched
        // below.
        nsd.getDiscoveryListeners(TvDiscovery.SERVICE_TYPE)!!.single().onServiceFound(found)
        found.host = InetAddress.getLoopbackAddress()
        found.port = tv.remotePort
        nsd.getResolveListeners(found)!!.single().onServiceResolved(found)
        // The cast holds only while discovery is running; the resolved loopback host is expected
        // as the string 127.0.0.1.
        val scanning = connection.state.value as ScanningState
        assertEquals(listOf(DiscoveredTv(tv.name, "127.0.0.1", tv.remotePort)), scanning.discoveredDevices())
    }
}
