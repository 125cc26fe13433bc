/*
 * Launches DpadActivity under Robolectric and drives it like a user would. A TV is announced
 * through the shadow NsdManager, its row in the discovery dialog is clicked and the code the
 * StandInTv shows is typed into the pairing dialog; after that, buttons, touch events and the text
 * dialog are used. Results are checked on the keys, texts and app links the StandInTv records and
 * on the activity's dialogs and views. The quick search test launches the activity twice, so that
 * a feature flag written between the launches is read by the second one. The last test only opens
 * DpadTipsActivity and closes it.
 */
package com.torlelio.superapp.product.dpad.v2

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.superapp.product.dpad.generated.RemoteKeyCode
import com.torlelio.superapp.product.dpad.protocol.TvDiscovery
import com.torlelio.superapp.product.dpad.v2.education.DpadTipsActivity
import com.torlelio.superapp.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.tv.StandInTv
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class DpadActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val tv = StandInTv()

    /**
     * The permission is granted before each launch, ahead of discovery.
     */
    @Before
    fun grantNearbyDevices() = shadowOf(app).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)

    @After
    fun closeTv() = tv.close()

    /** The TV announces itself; its row in the TV list is clicked; the code it shows is entered. */
    private fun pickAndPair(activity: DpadActivity, code: String? = null) {
        val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
        val found = NsdServiceInfo().apply {
            serviceName = tv.name
            serviceType = TvDiscovery.SERVICE_TYPE
        }
        // The dialog must be showing before the NSD callbacks fire, so that discovery has started
        // and its listener is registered.
        waitUntil { activity.discoveryDialog?.isShowing == true }
        nsd.getDiscoveryListeners(TvDiscovery.SERVICE_TYPE)!!.single().onServiceFound(found)
        found.host = InetAddress.getLoopbackAddress()
        found.port = tv.remotePort
        nsd.getResolveListeners(found)!!.single().onServiceResolved(found)
        val rows = activity.discoveryDialog!!.findViewById<LinearLayout>(R.id.device_list_container)!!
        // Exactly one row is expected, the announced TV; clicking it starts pairing.
        waitUntil { rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        waitUntil { activity.pairingDialog?.isShowing == true }
        // The code is read only once the pairing dialog is up; with no code passed in, the shown
        // one is entered, otherwise the one given.
        val shown = tv.awaitCode()
        activity.pairingDialog!!.findViewById<TextInputEditText>(R.id.text_input)!!.setText(code ?: shown)
        activity.pairingDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun findsATvPairsWithItsCodeThenSendsKeysVolumeAndText() {
        ActivityScenario.launch<DpadActivity>(Intent(app, DpadActivity::class.java)).use { scenario ->
            scenario.onActivity { activity ->
                pickAndPair(activity)
                // Waiting for the connected status, formatted with the TV's name, makes sure the
                // keys below go to a live session.
                waitUntil { activity.binding.connectInfo.text == activity.getString(R.string.dpad_status_connected, tv.name) }
                // Home is expected to arrive as KEYCODE_HOME and the touchpad tap as
                // KEYCODE_DPAD_CENTER, in that order.
                activity.binding.home.performClick()
                activity.binding.touchpad.performClick()
                // Holding a volume key sends it at once; letting go stops the repeat.
                val volumeUp = activity.binding.volumeUp
                // Down and up follow each other at once, so exactly one KEYCODE_VOLUME_UP is
                // expected and no repeat.
                volumeUp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
                volumeUp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
                activity.binding.keyboard.performClick()
                val dialog = activity.textInputDialog!!
                // Idling the main looper lets the dialog finish showing before its field is filled
                // and its positive button is pressed.
                shadowOf(Looper.getMainLooper()).idle()
                dialog.findViewById<TextInputEditText>(R.id.text_input)!!.setText("hello")
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                waitUntil { tv.texts.isNotEmpty() }
                // Keys are compared in the order they were sent: home, centre, volume up.
                assertEquals(listOf(RemoteKeyCode.KEYCODE_HOME, RemoteKeyCode.KEYCODE_DPAD_CENTER, RemoteKeyCode.KEYCODE_VOLUME_UP), tv.keys)
                assertEquals(listOf("hello"), tv.texts)
            }
        }
    }

    @Test
    fun aWrongCodeIsToldToTheUser() {
        ActivityScenario.launch<DpadActivity>(Intent(app, DpadActivity::class.java)).use { scenario ->
            scenario.onActivity { activity ->
                pickAndPair(activity, "000000".takeIf { tv.shownCode != it } ?: "000001")
                // The rejection is shown in the discovery dialog's message view, not in the
                // pairing dialog.
                val message = activity.discoveryDialog!!.findViewById<android.widget.TextView>(R.id.discovery_message)!!
                waitUntil { message.text == activity.getString(R.string.dpad_error_pairing_rejected) }
                // A rejected code leaves no session, so no key reaches the StandInTv.
                assertTrue(tv.keys.isEmpty())
            }
        }
    }

    @Test
    fun quickSearchStaysLockedUntilItsFeatureIsOnThenSendsTheSearchToTheTv() {
        ActivityScenario.launch<DpadActivity>(Intent(app, DpadActivity::class.java)).use { scenario ->
            scenario.onActivity { assertEquals(View.GONE, it.binding.quickSearch.visibility) }
        }
        // commit writes synchronously, so the second launch reads dpad_quick_search as true; the
        // first launch, without the flag, keeps the quick search button GONE.
        app.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit().putBoolean("dpad_quick_search", true).commit()
        ActivityScenario.launch<DpadActivity>(Intent(app, DpadActivity::class.java)).use { scenario ->
            scenario.onActivity { activity ->
                pickAndPair(activity)
                // The quick search click is made only once the connection is in ConnectedState.
                waitUntil { activity.viewModel.connection.state.value is unnamed.ConnectedState }
                activity.binding.quickSearch.performClick()
                // stateListener is filled by the click; its first child opens the text dialog.
                waitUntil { activity.stateListener != null }
                (activity.stateListener as LinearLayout).getChildAt(0).performClick()
                val dialog = activity.textInputDialog!!
                shadowOf(Looper.getMainLooper()).idle()
                dialog.findViewById<TextInputEditText>(R.id.text_input)!!.setText("nature films")
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                waitUntil { tv.appLinks.isNotEmpty() }
                // The search words reach the StandInTv as an app link, with the space encoded as a
                // plus sign.
                assertEquals(listOf("https://google.com/search?q=nature+films"), tv.appLinks)
            }
        }
    }

    @Test
    fun tipsCloseWithTheirButton() {
        ActivityScenario.launch<DpadTipsActivity>(Intent(app, DpadTipsActivity::class.java)).use { scenario ->
            scenario.onActivity { activity ->
                activity.findViewById<View>(R.id.close_btn).performClick()
                // The close button finishes the activity.
                assertTrue(activity.isFinishing)
            }
        }
    }
}
