package com.torlelio.superapp.shared.settings

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torlelio.os.attribution.TorlelioAttributionActivity
import com.torlelio.superapp.shared.settings.v2.screen.general.AboutSettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutPageTest {
    @Test
    fun productsRowOpensTheAttributionScreen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = AboutSettingsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val list = page.listView
        (0 until list.childCount).map(list::getChildAt).first { child ->
            child.findViewById<TextView?>(android.R.id.title)?.text == "Torlelio products in this app"
        }.performClick()

        assertEquals(TorlelioAttributionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
