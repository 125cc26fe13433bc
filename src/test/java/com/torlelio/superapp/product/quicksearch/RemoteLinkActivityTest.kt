/*
 * Checks that the remote-link entry activity acts only on shortcut links signed with a paired
 * controller's EC key, and acts on each link only once. The test class holds its own P-256 key
 * pair. link() signs a pipe-joined message with that key and builds the shortcut URI. open() hands
 * the URI to QuickSearchRemoteLinkActivity as a VIEW intent and returns the activity it started,
 * or null when it refused. Each test saves the pairing for the same public key before opening
 * links, so the id carried in a link names a known controller.
 */
package com.torlelio.superapp.product.quicksearch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torlelio.superapp.product.quicksearch.remote.QuickSearchRemoteLinkActivity
import com.torlelio.superapp.product.quicksearch.v2.QuickSearchActivity
import com.torlelio.superapp.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences
import unnamed.LinkParser
import unnamed.RemoteState
import unnamed.TabRepository
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec

@RunWith(RobolectricTestRunner::class)
class RemoteLinkActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit makes a new test instance for each test method, so each test signs with a fresh key
     * pair.
     */
    private val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val controllerId = LinkParser.fingerprint(keys.public.encoded)

    /**
     * URL-safe, unwrapped and unpadded, so the signature can sit in a query parameter without
     * escaping.
     */
    private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    /**
     * target goes into the URL and signedTarget goes into the signature. Passing different values
     * builds a tampered link. With the default arg, the signed message has an empty field between
     * two pipes.
     */
    private fun link(target: String, signedTarget: String, ts: Long, arg: String = ""): String {
        val sig = Signature.getInstance("SHA256withECDSA").run {
            initSign(keys.private)
            // The fields are signed in this order: kind, controller id, target, arg, timestamp.
            // arg is signed as raw text but sent through Uri.encode, so "red kites" travels as
            // red%20kites.
            update("shortcut|$controllerId|$signedTarget|$arg|$ts".toByteArray())
            sign()
        }
        return "quicksearch-remote://shortcut?id=$controllerId&target=$target&arg=${Uri.encode(arg)}&ts=$ts&sig=${b64(sig)}"
    }

    private fun open(link: String): Intent? {
        val activity = Robolectric.buildActivity(QuickSearchRemoteLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()
        // Only create() is run, so the refusal or the forwarding has to happen during onCreate.
        // nextStartedActivity is null when nothing was started, and that null is what the refusal
        // checks assert.
        return shadowOf(activity).nextStartedActivity
    }

    @After
    fun closeTabs() {
        clearTabs()
        // Removes the search engine set by the URL-and-search test so that later tests see the
        // default engine.
        AppPreferences.instance.store.preferences.edit().remove("search_engine").commit()
    }

    @Test
    fun signedShortcutOfAPairedControllerOpensItsTargetOnce() {
        RemoteState(context).savePairing(keys.public.encoded, "Phone")
        val now = System.currentTimeMillis()
        // A link whose target was changed after signing is refused.
        assertNull(open(link("OPEN_HISTORY", "OPEN_BOOKMARKS", now)))
        val good = link("OPEN_BOOKMARKS", "OPEN_BOOKMARKS", now + 1)
        assertEquals("com.torlelio.superapp.product.quicksearch.activity.BookmarksActivity", open(good)?.component?.className)
        // The same link sent again is a replay.
        assertNull(open(good))
    }

    @Test
    fun urlAndSearchShortcutsOpenInTheBrowserOnceForTheirToken() {
        RemoteState(context).savePairing(keys.public.encoded, "Phone")
        // Fixes the engine so the search link's resulting address is known in advance: the arg
        // "red kites" is expected as q=red+kites on duckduckgo.com.
        AppPreferences.instance.store.preferences.edit().putString("search_engine", "duckduckgo").commit()
        val now = System.currentTimeMillis()
        val page = "http://127.0.0.1:8765/remote"
        // The intent that the link activity started is launched for real, so the test checks the
        // page actually shown and not just the intent.
        ActivityScenario.launch<QuickSearchActivity>(open(link("OPEN_URL", "OPEN_URL", now, page))).use { scenario ->
            scenario.onActivity { shownTab(it, page) }
        }
        // A null here would mean the signed search link was refused, so the test fails on the
        // spot.
        val search = open(link("SEARCH", "SEARCH", now + 1, "red kites"))!!
        ActivityScenario.launch<QuickSearchActivity>(search).use { scenario ->
            scenario.onActivity { shownTab(it, "https://duckduckgo.com/?q=red+kites") }
        }
        // The token is spent: started again with it, the browser opens no further tab.
        val tabs = TabRepository.getTabs(false).size
        // The spent intent is relaunched, and the test waits for a resumed tab so that the count
        // is taken after the activity has settled. The tab count must match the count taken just
        // before.
        ActivityScenario.launch<QuickSearchActivity>(search).use { scenario ->
            scenario.onActivity { activity -> waitUntil { resumedTab(activity) != null } }
        }
        assertEquals(tabs, TabRepository.getTabs(false).size)
    }
}
