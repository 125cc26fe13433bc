/*
 * Opens SettingsActivity on a chosen page through the "extra_fragment" extra and walks the
 * site-settings pages. It checks that clicks on Preference rows and on the exception form end up
 * in SiteSettingsRepository and in BrowserServices.sitePermissions. withSiteSettings passes each
 * test the activity and a function that looks up the NavHostFragment's current primary fragment.
 * Tests therefore call page() again after every navigation instead of keeping an old fragment.
 * Rows whose data loads in the background are awaited with waitFor. Plain views inside a fragment
 * are found with find, by class and optionally by exact text.
 */
package com.torlelio.superapp.product.quicksearch.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.privacy.browsingdata.ClearBrowsingDataAdvancedActivity
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SiteDataDetailFragment
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SitePermissionDetailFragment
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SitePermissionExceptionFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BrowserServices
import unnamed.DomainRepository
import unnamed.PermissionType
import unnamed.PermissionValue
import unnamed.SiteSettingsRepository

@RunWith(RobolectricTestRunner::class)
class SiteSettingsPagesTest {
    /**
     * Runs the tasks queued on the main looper, which delivers navigation and results posted back
     * to it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns view if it has the wanted class and, when text is given, is a TextView with exactly
     * that text; otherwise the first match among children in child order. With text given, a view
     * that is not a TextView never matches.
     */
    private fun <T : View> find(view: View, type: Class<T>, text: String? = null): T? {
        if (type.isInstance(view) && (text == null || (view as? android.widget.TextView)?.text?.toString() == text)) return type.cast(view)
        return (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type, text) } }
    }

    /** Waits for the page's loads (off the main thread) until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        // Ten-second deadline. Each round idles the looper so finished background loads can post
        // back, then sleeps 20 ms. A condition that holds after three rounds returns after about
        // 60 ms. The final assertTrue fails the test if the deadline passed first.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /**
     * The scenario is closed when use ends, so all page access must happen inside block. The page
     * function resolves the fragment anew on each call.
     */
    private fun withSiteSettings(start: String = "site_settings", block: (SettingsActivity, () -> Fragment) -> Unit) {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
            .putExtra("extra_fragment", start)
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                block(activity) { host.childFragmentManager.primaryNavigationFragment!! }
            }
        }
    }

    /**
     * Fails the test if the page is not a PreferenceFragmentCompat (cast) or has no row with key
     * (!!).
     */
    private fun Fragment.row(key: String): Preference = (this as PreferenceFragmentCompat).findPreference(key)!!

    @Test
    fun thePrivacyPagesRowOpensSiteSettings() = withSiteSettings("privacy_settings") { _, page ->
        page().row("site_settings").performClick()
        idle()
        // The fragment class is compared by simple name only.
        assertEquals("SiteSettingsFragment", page().javaClass.simpleName)
    }

    @Test
    fun aPermissionsDefaultAndASitesExceptionAreSavedWhereTheBrowserReadsThem() = withSiteSettings { _, page ->
        page().row("site_settings_javascript").performClick()
        idle()
        val detail = page() as SitePermissionDetailFragment
        detail.row("site_permission_javascript_block").performClick()
        // The choice takes effect at once, with no idle, and the browser-side check is made
        // against a full URL.
        assertTrue(BrowserServices.sitePermissions.blocksJavaScript("https://example.com/"))
        assertEquals("Selected", detail.row("site_permission_javascript_block").summary)

        // Add a site that may run scripts.
        detail.row("site_settings_add_exception").performClick()
        idle()
        val form = page() as SitePermissionExceptionFragment
        val root = form.requireView()
        // Gives the form a fixed 1080 by 1920 pixel layout before its widgets are searched and
        // clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // The Add button is looked up once and reused, since a rejected entry leaves the same form
        // on screen.
        val add = find(root, Button::class.java, "Add")!!
        find(root, EditText::class.java)!!.setText("not a site at all")
        add.performClick()
        idle()
        // Text that is not a site is refused and the form stays open.
        assertTrue(page() is SitePermissionExceptionFragment)
        find(root, EditText::class.java)!!.setText("https://www.news.example.org/page")
        find(root, RadioButton::class.java, "Allowed")!!.performClick()
        add.performClick()
        idle()
        assertEquals(PermissionValue.ALLOW, SiteSettingsRepository.permissionsFor("news.example.org")[PermissionType.JAVASCRIPT])
        assertFalse(BrowserServices.sitePermissions.blocksJavaScript("https://news.example.org/"))
        // A valid entry returns to the JavaScript detail page.
        val back = page() as SitePermissionDetailFragment
        // The exception row's key is built as site_permission_javascript_allow_ plus the host, and
        // clicking it returns the site to DEFAULT.
        back.row("site_permission_javascript_allow_news.example.org").performClick()
        assertEquals(PermissionValue.DEFAULT, SiteSettingsRepository.permissionsFor("news.example.org")[PermissionType.JAVASCRIPT])
    }

    @Test
    fun allSitesListsWhatIsKeptAndASitesPageResetsIt() {
        // One image exception and one blocklisted domain make two distinct sites for the All sites
        // count.
        SiteSettingsRepository.setException("shop.example.com", PermissionType.IMAGES, PermissionValue.BLOCK)
        DomainRepository.add(DomainRepository.BLOCKLIST, "ads.example.net")
        withSiteSettings { activity, page -> allSitesAndASitesPage(activity, page) }
    }

    private fun allSitesAndASitesPage(activity: SettingsActivity, page: () -> Fragment) {
        // The two sites are shop.example.com, from its exception, and ads.example.net, from the
        // blocklist. The count arrives from a background load, hence the wait.
        waitFor { page().row("site_settings_all_sites").summary == "All sites - 2 sites" }
        assertEquals("Allowed - 1 site", page().row("site_settings_images").summary)

        page().row("site_settings_all_sites").performClick()
        idle()
        // Site rows are keyed site_data_ plus the host and appear only once the list has loaded.
        waitFor { (page() as PreferenceFragmentCompat).findPreference<Preference>("site_data_shop.example.com") != null }
        assertEquals("1 permission", page().row("site_data_shop.example.com").summary)
        // A host known only from the blocklist is labelled by that list rather than by a
        // permission count.
        assertEquals("Blocked sites", page().row("site_data_ads.example.net").summary)
        page().row("clear_browsing_data").performClick()
        // nextStartedActivity takes the intent off Robolectric's queue of started activities.
        assertEquals(ClearBrowsingDataAdvancedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        page().row("site_data_shop.example.com").performClick()
        idle()
        val site = page() as SiteDataDetailFragment
        // Waits for the site's images row (site_permission_ plus host plus _images) before
        // resetting, so the reset acts on a loaded page.
        waitFor { site.findPreference<Preference>("site_permission_shop.example.com_images") != null }
        site.row("site_settings_reset_this_site").performClick()
        assertEquals(PermissionValue.DEFAULT, SiteSettingsRepository.permissionsFor("shop.example.com")[PermissionType.IMAGES])
    }
}
