/*
 * Unit-level checks on engine helpers that need no page load: memory switches by device class,
 * cookie lines turned into the cookie store, routing of navigations to surfaces, the window stack,
 * and the service context.
 */
package com.torlelio.superapp.core.webview.chromium

import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.chromium.content.browser.webcontents.WebContentsImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.CookieStore

@RunWith(RobolectricTestRunner::class)
class ChromiumEngineRulesTest {
    @Test
    fun memorySwitchesFollowTheDeviceClass() {
        // A low-end device gets low-end mode and a renderer limit of one, whatever its RAM, which
        // is 8192 here.
        val lowEnd = listOf("--enable-low-end-device-mode", "--renderer-process-limit=1")
        assertEquals(lowEnd, ChromiumMemoryPolicy.switches(true, 8192))
        // When the device is not low-end, 3072 is the highest value that still gets a limit of two
        // renderers, 3073 gets no switches, and 0 also gets none.
        assertEquals(listOf("--renderer-process-limit=2"), ChromiumMemoryPolicy.switches(false, 3072))
        assertEquals(emptyList<String>(), ChromiumMemoryPolicy.switches(false, 3073))
        assertEquals(emptyList<String>(), ChromiumMemoryPolicy.switches(false, 0))
    }

    @Test
    fun engineCookiesReplaceTheStoreGroupedByHost() {
        // The old.example entry is put in first to show that engine cookies replace the store
        // instead of being merged into it.
        CookieStore.cookies = mapOf("old.example" to setOf("a=1"))
        // Each line is host, a tab, then the cookie. Hosts are lowercased and lose a trailing dot,
        // so Example.COM. becomes example.com. Lines with an empty host, an empty cookie or no tab
        // are dropped.
        ChromiumCookieBridge.onCookies(arrayOf("Example.COM.\tid=1", "example.com\tlang=en", "\tnohost=1", "nocookie.example\t", "notab"))
        assertEquals(mapOf("example.com" to setOf("id=1", "lang=en")), CookieStore.cookies)
        // The store is also marked as loaded after the engine hands over its cookies.
        assertTrue(CookieStore.loaded)
    }

    @Test
    fun navigationsGoToTheNewestSurfaceThatOwnsThePage() {
        val contents = WebContentsImpl(false)
        val calls = mutableListOf<String>()
        // Every surface accepts the navigation and logs it, but only surfaces built with owns set
        // to true claim these exact contents.
        fun surface(name: String, owns: Boolean) = object : ChromiumNavigationRouter.Surface {
            override fun shouldOverrideNavigation(url: String, isMainFrame: Boolean, isRedirect: Boolean, hasUserGesture: Boolean): Boolean {
                calls += "$name $url"
                return true
            }

            override fun ownsWebContents(webContents: Any) = owns && webContents === contents
        }
        val first = surface("first", true)
        val second = surface("second", true)
        val other = surface("other", false)
        listOf(first, second, other).forEach(ChromiumNavigationRouter::attach)
        // With first and second both owning the contents, only second, the newest, is called for
        // a.example.
        assertTrue(ChromiumNavigationRouter.route(contents, "https://a.example/", true, false, false))
        // Once second is detached, first receives b.example.
        ChromiumNavigationRouter.detach(second)
        assertTrue(ChromiumNavigationRouter.route(contents, "https://b.example/", true, false, false))
        // Null contents return false without calling any surface, and other is never called, since
        // it does not own the contents.
        assertFalse(ChromiumNavigationRouter.route(null, "https://c.example/", true, false, false))
        assertEquals(listOf("second https://a.example/", "first https://b.example/"), calls)
        // The router keeps surfaces across calls, so the remaining ones are detached to avoid
        // affecting later tests.
        listOf(first, other).forEach(ChromiumNavigationRouter::detach)
    }

    @Test
    fun windowStackSkipsFinishingActivities() {
        val stack = ChromiumWindowStack()
        val below = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val top = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val belowWindow = ChromiumActivityWindowAndroid(below)
        val topWindow = ChromiumActivityWindowAndroid(top)
        stack.attach(belowWindow)
        stack.attach(topWindow)
        assertSame(topWindow, stack.current())
        // current skips a window whose activity is finishing, so the window below it is returned.
        top.finish()
        assertSame(belowWindow, stack.current())
        stack.detach(belowWindow)
        // After below is detached, current finds no usable window, yet the stack is not empty,
        // because the finishing window is still attached.
        assertNull(stack.current())
        assertFalse(stack.isEmpty())
    }

    @Test
    fun serviceContextIsItsOwnApplicationContextAndUnwrapsNestedWrappers() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Wrapping one service context in another still gives the Application as baseContext, and
        // applicationContext returns the outer context itself.
        val context = ChromiumServiceContext(ChromiumServiceContext(app))
        assertSame(context, context.applicationContext)
        assertSame(app, context.baseContext)
    }
}
