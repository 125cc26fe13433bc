package com.torlelio.superapp.product.dpad.protocol

import android.content.Context
import android.os.Build
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.dpad.generated.RemoteDeviceInfo
import com.torlelio.superapp.product.dpad.generated.RemoteKeyCode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import unnamed.ConnectedState
import unnamed.ConnectionState
import unnamed.DisconnectedState
import unnamed.FailedState
import unnamed.IdleState
import unnamed.PairCodeState
import unnamed.PairingState
import unnamed.ReconnectingState
import unnamed.ScanningState

/**
 * The app's link to one TV: discovery, pairing with the code the TV shows, then a remote session
 * that is opened again once when it drops. Every failure ends in a [FailedState] or
 * [DisconnectedState] whose message tells the user why.
 */
class TvRemoteConnection(private val context: Context, private val scope: CoroutineScope, val store: TvDeviceStore) :
    TvDiscovery.Listener {
    private val mutableState = MutableStateFlow<ConnectionState>(IdleState(emptyList(), store.all()))
    val state: StateFlow<ConnectionState> = mutableState
    private val mutableInputActive = MutableStateFlow(false)
    /** True while the TV shows its keyboard for a focused text field. */
    val inputActive: StateFlow<Boolean> = mutableInputActive

    private val discovery = TvDiscovery(context, this)
    private val pairing = TvPairing(context.packageName, Build.MODEL ?: "Android", TIMEOUT_MS)
    private var phase: (List<DiscoveredTv>, List<TvDevice>) -> ConnectionState = ::IdleState
    private var discovered = emptyList<DiscoveredTv>()
    private var job: Job? = null
    /** Sends go out one at a time, in the order they were made. */
    private val sender = Dispatchers.IO.limitedParallelism(1)
    @Volatile
    private var session: TvRemoteSession? = null
    @Volatile
    private var pairCode: CompletableDeferred<String>? = null

    fun startDiscovery() {
        synchronized(this) {
            if (mutableState.value.let { it is IdleState || it is ScanningState || it is FailedState || it is DisconnectedState }) {
                publish { d, s -> ScanningState(null, d, s) }
            }
        }
        discovery.start()
    }

    fun stopDiscovery() {
        discovery.stop()
        synchronized(this) {
            if (mutableState.value is ScanningState) publish(::IdleState)
        }
    }

    override fun onFound(tv: DiscoveredTv) = updateDiscovered { list -> list.filter { it.name != tv.name } + tv }

    override fun onLost(name: String) = updateDiscovered { list -> list.filter { it.name != name } }

    override fun onFailed(errorCode: Int) {
        val message = context.getString(R.string.dpad_discovery_failed, errorCode)
        publish { d, s -> ScanningState(message, d, s) }
    }

    /** Pairs with a newly found TV, then opens its remote session. */
    fun connect(tv: DiscoveredTv) = open(TvDevice(tv.name, tv.host, tv.port), pairFirst = true)

    /** Opens the session of a saved TV; pairs again when the TV no longer knows this app. */
    fun connect(device: TvDevice) = open(device, pairFirst = false)

    /** Hands the code shown on the TV to the pairing that waits for it. */
    fun submitPairCode(code: String): Boolean = pairCode?.complete(code.uppercase()) ?: false

    fun forget(device: TvDevice) {
        store.forget(device)
        if ((mutableState.value as? ConnectedState)?.device?.id() == device.id()) disconnect() else publish(phase)
    }

    fun disconnect() {
        job?.cancel()
        job = null
        pairCode?.cancel()
        closeSession()
        publish(::IdleState)
    }

    /** Each send returns false when no session is open. */
    fun sendKey(code: RemoteKeyCode): Boolean = withSession { it.sendKey(code) }

    fun sendText(text: String): Boolean = withSession { it.sendText(text) }

    fun launchAppLink(link: String): Boolean = withSession { it.launchAppLink(link) }

    private fun open(target: TvDevice, pairFirst: Boolean) {
        job?.cancel()
        closeSession()
        job = scope.launch(Dispatchers.IO) {
            try {
                var device = target
                var opened = if (pairFirst) null else openSession(device)
                if (opened == null) {
                    val entered = CompletableDeferred<String>().also { pairCode = it }
                    publish { d, s -> PairingState(device.displayName(), d, s) }
                    val name = pairing.pair(device.host(), device.port() + 1) {
                        val code = entered.await()
                        publish { d, s -> PairCodeState(code, d, s) }
                        code
                    }
                    device = TvDevice(name, device.host(), device.port())
                    opened = openSession(device) ?: throw PairingRejectedException("The TV did not keep the pairing", null)
                }
                store.save(device)
                serve(device, opened)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                closeSession()
                // A fault that ends a cancelled attempt is not told.
                if (currentCoroutineContext().isActive) publish { d, s -> FailedState(messageFor(e), d, s) }
            }
        }
    }

    /** Runs the session until it drops, then tries once to open it again. */
    private suspend fun serve(device: TvDevice, first: TvRemoteSession) {
        var next: TvRemoteSession? = first
        while (next != null) {
            val current: TvRemoteSession = next
            session = current
            publish { d, s -> ConnectedState(device, current.capabilities, d, s) }
            val lost = try {
                current.listen { mutableInputActive.value = current.textField != null }
                null
            } catch (e: Exception) {
                e
            }
            closeSession()
            if (!currentCoroutineContext().isActive) return
            publish { d, s -> ReconnectingState(device.displayName(), d, s) }
            delay(RECONNECT_DELAY_MS)
            next = try {
                openSession(device)
            } catch (e: Exception) {
                null
            }
            if (next == null) {
                publish { d, s -> DisconnectedState(messageFor(lost), d, s) }
            }
        }
    }

    private fun openSession(device: TvDevice): TvRemoteSession? {
        val info = RemoteDeviceInfo.newBuilder().setModel(Build.MODEL ?: "Android").setVendor(Build.MANUFACTURER ?: "")
            .setPackageName(context.packageName).build()
        return TvRemoteSession.open(device.host(), device.port(), info, FEATURES, TIMEOUT_MS)
    }

    private fun closeSession() {
        session?.close()
        session = null
        mutableInputActive.value = false
    }

    private fun withSession(send: (TvRemoteSession) -> Unit): Boolean {
        val current = session ?: return false
        scope.launch(sender) {
            try {
                send(current)
            } catch (e: Exception) {
                // The session's reader sees the same fault and reports it.
                current.close()
            }
        }
        return true
    }

    private fun messageFor(e: Exception?): String = context.getString(
        when (e) {
            is PairingRejectedException -> R.string.dpad_error_pairing_rejected
            is TvRemoteTimeoutException -> R.string.dpad_error_timeout
            is UnsupportedTvDeviceException -> R.string.dpad_error_unsupported
            else -> R.string.dpad_error_disconnected
        }
    )

    private fun updateDiscovered(change: (List<DiscoveredTv>) -> List<DiscoveredTv>) {
        synchronized(this) {
            discovered = change(discovered)
            publish(phase)
        }
    }

    @Synchronized
    private fun publish(make: (List<DiscoveredTv>, List<TvDevice>) -> ConnectionState) {
        phase = make
        mutableState.value = make(discovered, store.all())
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
        const val RECONNECT_DELAY_MS = 1_000L
        const val FEATURES = TvRemoteSession.FEATURE_PING or TvRemoteSession.FEATURE_KEY or TvRemoteSession.FEATURE_IME or
            TvRemoteSession.FEATURE_POWER or TvRemoteSession.FEATURE_VOLUME or TvRemoteSession.FEATURE_APP_LINK
    }
}
