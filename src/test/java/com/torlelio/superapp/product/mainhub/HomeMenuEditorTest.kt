/*
 * Checks that the home menu editor saves its changes into SessionRepository's homeMenu, a list of
 * pairs of app and shown flag. The RecyclerView is measured and laid out by hand so that it
 * creates its rows. Then the first row's switch is tapped, and entries are moved by index through
 * stateManager.
 */
package com.torlelio.superapp.product.mainhub

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.mainhub.v2.homemenu.HomeMenuEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.MainHubUiModel.App
import unnamed.SessionRepository

@RunWith(RobolectricTestRunner::class)
class HomeMenuEditorTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun switchingAnAppOffAndMovingOneAreSaved() {
        ActivityScenario.launch<HomeMenuEditorActivity>(Intent(app, HomeMenuEditorActivity::class.java)).onActivity { editor ->
            shadowOf(Looper.getMainLooper()).idle()
            val list = editor.findViewById<RecyclerView>(R.id.recyclerView)
            list.measure(0, 0)
            // A tall layout gives the list room to create its rows without scrolling.
            list.layout(0, 0, 1080, 4000)
            list.getChildAt(0).findViewById<CompoundButton>(R.id.home_menu_item_switch).performClick()
            assertEquals(App.QUICK_SEARCH to false, SessionRepository.get().homeMenu.value.first())

            editor.stateManager!!.move(0, 2)
            // The target of 99 lies past the end; the size check below shows that no entry is lost
            // or duplicated.
            editor.stateManager!!.move(5, 99)
            val saved = SessionRepository.get().homeMenu.value.map { it.first }
            // QUICK_SEARCH, first before the moves, sits third after move(0, 2).
            assertEquals(listOf(App.DEVICE_CARE, App.DPAD, App.QUICK_SEARCH, App.FILES), saved.take(4))
            assertEquals(App.entries.size, saved.size)
        }
    }
}
