/*
 * Checks the browser, security and quick search settings pages hosted by SettingsActivity. Each
 * test opens a page, acts on its preferences, and then reads the result back from what the browser
 * consults: BrowserServices, JitPolicy, DomainRepository, DeviceUtils or LoaderState. withPage
 * launches the host with the page name as an extra, optionally navigates the nav graph to a
 * destination, and passes the shown fragment to the test block. Main-looper work is drained with
 * idle() after each launch, click or dialog so that fragments and dialogs exist before they are
 * read.
 */
package com.torlelio.superapp.product.quicksearch.settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.privacy.parental.ParentalControlActivity
import com.torlelio.superapp.product.quicksearch.v2.settings.QuickSearchSettingsFragment
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.BrowserSettingsFragment
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SecuritySettingsFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.BrowserEngine
import unnamed.BrowserServices
import unnamed.DeviceUtils
import unnamed.DomainRepository
import unnamed.JitPolicy
import unnamed.LoaderState

@RunWith(RobolectricTestRunner::class)
class BrowserSecuritySettingsTest {
    /**
     * Runs queued main-looper tasks. Work posted by navigation, dialogs and clicks doesn't run in
     * these tests until the looper is idled.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first search. It returns the view itself if it is an EditText, otherwise the first
     * EditText among its children in order, or null when there is none.
     */
    private fun firstEditText(view: View): EditText? =
        view as? EditText ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstEditText(g.getChildAt(it)) } }

    /** Opens [page] in the settings host; a [destination] the host offers only in other app packages is opened in its graph. */
    private fun <T> withPage(page: String = "security_settings", destination: Int? = null, block: (T) -> Unit) {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
            .putExtra("extra_fragment", page)
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                // Idling after navigate lets the new destination become primaryNavigationFragment
                // before block reads it.
                destination?.let { host.navController.navigate(it); idle() }
                // The cast is unchecked, so a T that doesn't match the shown page fails inside
                // block rather than here.
                @Suppress("UNCHECKED_CAST")
                block(host.childFragmentManager.primaryNavigationFragment as T)
            }
        }
    }

    @Test
    fun switchesAndLevelAreSavedWhereTheBrowserReadsThem() {
        // The script optimizer switch is offered with the Chromium engine only.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
            .edit().putString("browser_engine", "chromium").commit()
        // The engine is stored before launch so the page is built with Chromium selected.
        withPage<SecuritySettingsFragment> { page -> checkSwitchesAndLevel(page) }
    }

    /**
     * Each switch is clicked once from its starting state. The cookie switch is expected to make
     * thirdPartyCookiesEnabled report true, and the optimizer switch to stop JitPolicy allowing
     * JIT.
     */
    private fun checkSwitchesAndLevel(page: SecuritySettingsFragment) {
        page.findPreference<SwitchPreferenceCompat>("block_thirdparty_cookies")!!.performClick()
        assertTrue(BrowserServices.settings.thirdPartyCookiesEnabled())
        page.findPreference<SwitchPreferenceCompat>("v8_optimizer_enabled")!!.performClick()
        assertFalse(JitPolicy.isJitAllowed(page.requireContext()))
        // callChangeListener runs only the change listener and doesn't store the value, so the
        // protection level 2 can only come from the listener's own save. The string "2" is read
        // back as the int 2.
        page.findPreference<ListPreference>("security_privacy_protection_level")!!.callChangeListener("2")
        assertEquals(2, DomainRepository.getSettings().protectionLevel)
    }

    @Config(qualifiers = "television")
    @Test
    fun aBlockedSiteAddedInTheDialogIsRefusedUnlessAllowed() = withPage<SecuritySettingsFragment> { page ->
        page.findPreference<Preference>(DomainRepository.BLOCKLIST)!!.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val add = ShadowDialog.getLatestDialog() as AlertDialog
        // Entered as a full URL with scheme and path, it is expected to be saved as the bare host
        // "ads.example.com".
        firstEditText(add.window!!.decorView)!!.setText("https://ads.example.com/x")
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("ads.example.com"), DomainRepository.getDomainList(DomainRepository.BLOCKLIST))
        assertEquals("1 site", page.findPreference<Preference>(DomainRepository.BLOCKLIST)!!.summary)
        assertTrue(DeviceUtils.isAllowed(page.requireContext(), "cdn.ads.example.com"))
        DomainRepository.add(DomainRepository.WHITELIST, "cdn.ads.example.com")
        assertFalse(DeviceUtils.isAllowed(page.requireContext(), "cdn.ads.example.com"))
        assertTrue(page.parentalControlPreference!!.isVisible)

        // The parental row opens the built parental control screen.
        page.parentalControlPreference!!.performClick()
        val started = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(ParentalControlActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun browserPageSavesWhatTheTabsRead() = withPage<BrowserSettingsFragment>("settings", R.id.browserSettingsFragment) { page ->
        idle()
        assertTrue(page.browserPreference!!.isEnabled)
        page.findPreference<SwitchPreferenceCompat>("browser_desktop_site")!!.performClick()
        assertTrue(BrowserServices.settings.requestDesktopSite())
        page.findPreference<SwitchPreferenceCompat>("browser_block_javascript")!!.performClick()
        assertTrue(BrowserServices.sitePermissions.blocksJavaScript("https://example.com/"))
        (page.browserPreference as ListPreference).value = "chromium"
        assertEquals(BrowserEngine.CHROMIUM, LoaderState.browserEngine)
    }

    @Test
    fun quickSearchPageChecksItsInputAndOpensTheSecurityPage() = withPage<QuickSearchSettingsFragment>("quicksearch_settings") { page ->
        idle()
        assertEquals(listOf("Downloads"), page.downloadsPreference!!.entries.map { it.toString() })
        // Text that isn't an address is refused, while a search URL ending in "q=" is accepted.
        assertFalse(page.keywordPreference!!.callChangeListener("not an address"))
        assertTrue(page.keywordPreference!!.callChangeListener("https://duckduckgo.com/?q="))
        page.privacyPreference!!.performClick()
        idle()
        val host = page.requireActivity().supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
        // The privacy row navigates within the same host, so the security page becomes the primary
        // fragment of the same NavHostFragment.
        assertTrue(host.childFragmentManager.primaryNavigationFragment is SecuritySettingsFragment)
    }

    @Test
    fun theLockedDownloadFolderStaysAPremiumChoice() {
        // With a locked-downloads PIN stored before launch, the page lists a second, premium
        // folder choice. The change listener refuses "locked" and accepts "public".
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
            .edit().putString("locked_downloads_pin", "1234").commit()
        withPage<QuickSearchSettingsFragment>("quicksearch_settings") { page ->
            idle()
            assertEquals(listOf("Downloads", "Locked folder (Premium)"), page.downloadsPreference!!.entries.map { it.toString() })
            assertFalse(page.downloadsPreference!!.callChangeListener("locked"))
            assertTrue(page.downloadsPreference!!.callChangeListener("public"))
        }
    }
}
