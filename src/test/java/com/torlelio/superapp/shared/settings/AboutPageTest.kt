/*
 * Tests the About settings page hosted in a bare FragmentActivity. show runs before each test and
 * adds the page with commitNow. JUnit makes a new test instance for every test, so page is a fresh
 * fragment each time. One test waits for the version row's summary; the other taps the products
 * row and checks which activity it starts.
 */
package com.torlelio.superapp.shared.settings

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quanoro.application.BuildConfig
import com.torlelio.os.attribution.TorlelioAttributionActivity
import com.torlelio.superapp.shared.settings.v2.screen.general.AboutSettingsFragment
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutPageTest {
    private lateinit var activity: FragmentActivity
    private val page = AboutSettingsFragment()

    @Before
    fun show() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun versionRowShowsTheAppVersion() {
        // The summary is polled until it reads "name (code)". For example, version name 2.0 with
        // code 5 must show "2.0 (5)".
        waitUntil { page.summaryPreference?.summary == "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})" }
    }

    @Test
    fun productsRowOpensTheAttributionScreen() {
        // Only rows currently attached to the list are searched, so the products row must be on
        // screen.
        val list = page.listView
        (0 until list.childCount).map(list::getChildAt).first { child ->
            child.findViewById<TextView?>(android.R.id.title)?.text == "Torlelio products in this app"
        }.performClick()

        assertEquals(TorlelioAttributionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
