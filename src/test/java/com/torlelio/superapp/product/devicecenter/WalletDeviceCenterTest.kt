/*
 * Checks two small screens, each built with Robolectric's buildActivity. The wallet must open on
 * its home fragment with its title. The device center's main button must point to the store page
 * for the super app while no such package is installed. Once a package of that name with a
 * launcher activity is installed, a newly built device center must open it instead.
 */
package com.torlelio.superapp.product.devicecenter

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.Button
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.devicecenter.v2.DeviceCenterActivity
import com.torlelio.superapp.product.wallet.v2.WalletActivity
import com.torlelio.superapp.product.wallet.v2.dashboard.WalletHomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletDeviceCenterTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The wallet shows its home page under its title. */
    @Test
    fun walletShowsHome() {
        val activity = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        // Runs pending main-thread work so the navigation host has shown its start destination
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is WalletHomeFragment)
        assertEquals("Wallet", activity.title.toString())
    }

    /** Without the super app the device center offers its store page; with it, opens it; close ends the screen. */
    @Test
    fun deviceCenterOpensOrDownloadsSuperApp() {
        var activity = Robolectric.buildActivity(DeviceCenterActivity::class.java).setup().get()
        val open = activity.findViewById<Button>(R.id.open_nextapp_btn)
        assertEquals("Get the super app", open.text.toString())
        open.performClick()
        // The first click starts a view intent whose data is the store's details URI for the super
        // app package.
        assertEquals("market://details?id=com.torlelio.superapp", shadowOf(activity).nextStartedActivity.dataString)
        activity.findViewById<Button>(R.id.close_btn).performClick()
        assertTrue(activity.isFinishing)

        // The package alone is not enough: it also gets an activity with a MAIN/LAUNCHER filter,
        // so the package manager can resolve a launch intent for it.
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.torlelio.superapp" })
        pm.addActivityIfNotPresent(android.content.ComponentName("com.torlelio.superapp", "com.torlelio.superapp.Main"))
        pm.addIntentFilterForActivity(
            android.content.ComponentName("com.torlelio.superapp", "com.torlelio.superapp.Main"),
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) },
        )
        // A newly built activity is needed, because the button label is checked on an activity
        // created after the install.
        activity = Robolectric.buildActivity(DeviceCenterActivity::class.java).setup().get()
        val openApp = activity.findViewById<Button>(R.id.open_nextapp_btn)
        assertEquals("Open the super app", openApp.text.toString())
        openApp.performClick()
        // package is nullable. Falling back to an empty string makes a missing package fail as a
        // plain mismatch.
        assertEquals("com.torlelio.superapp", shadowOf(activity).nextStartedActivity.`package` ?: "")
    }
}
