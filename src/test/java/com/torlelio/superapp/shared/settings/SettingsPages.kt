package com.torlelio.superapp.shared.settings

import android.content.Intent
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import org.robolectric.Shadows.shadowOf

/** Starts Settings by intent as the hub's overflow does, or on [page]; [block] gets the screen and its host. */
fun withPage(page: String?, block: (SettingsActivity, NavHostFragment) -> Unit) {
    val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java).putExtra("extra_fragment", page)
    ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
        shadowOf(Looper.getMainLooper()).idle()
        scenario.onActivity { activity -> block(activity, activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment) }
    }
}
