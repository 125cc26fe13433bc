/*
 * Unit checks of shared helpers. Each test calls static helpers or the shared permission store and
 * asserts only their returned values; apart from the site permission store, no state passes
 * between calls.
 */
package unnamed

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules several products rest on: address parsing, byte sizes, contrast and site permissions. */
@RunWith(RobolectricTestRunner::class)
class CommonRulesTest {

    @Test
    fun addressesAreBlockedResolvedAndMappedToWeb3Gateways() {
        // Script schemes, file schemes and blank input are blocked, while https is not.
        assertTrue(UrlParser.isBlocked("javascript:alert(1)"))
        assertTrue(UrlParser.isBlocked("file:///sdcard/a.html"))
        assertTrue(UrlParser.isBlocked("  "))
        assertFalse(UrlParser.isBlocked("https://example.com"))

        // resolve adds https to a bare address, lowercases only the host field and keeps the raw
        // input as the display URL. Other schemes and text containing spaces give null.
        val bare = UrlParser.resolve("Example.com/path")!!
        assertEquals("https://Example.com/path", bare.url)
        assertEquals("example.com", bare.host)
        assertEquals("Example.com/path", bare.displayUrl)
        assertNull(UrlParser.resolve("ftp://example.com"))
        assertNull(UrlParser.resolve("two words"))

        // parse maps ipfs and .eth addresses to https gateway URLs and returns null for plain web
        // addresses.
        assertEquals("https://ipfs.io/ipfs/bafyabc/index.html", UrlParser.parse("ipfs://bafyabc/index.html")!!.url)
        assertEquals("https://vitalik.eth.limo/blog", UrlParser.parse("vitalik.eth/blog")!!.url)
        assertNull(UrlParser.parse("https://example.com"))
        assertTrue(UrlParser.isWeb3Url("ethereum:0xabc@1"))
        assertFalse(UrlParser.isWeb3Url("https://example.com"))
    }

    @Test
    fun ipfsGatewayLinksKeepTheCaseOfTheContentId() {
        assertEquals(
            "https://ipfs.io/ipfs/QmYwAPJzv5CZsnA625s3Xf2nemtYgPpHdWEz79ojWnPbdG/readme",
            UrlParser.parse("ipfs://QmYwAPJzv5CZsnA625s3Xf2nemtYgPpHdWEz79ojWnPbdG/readme")!!.url,
        )
    }

    @Test
    fun sizesUseTheLargestUnitWithOneDecimal() {
        // Negative sizes print as 0 B, and values below 1024 stay in bytes. 1536 / 1024 = 1.5
        // gives "1.5 kB", and 5 × 1024 × 1024 prints "5.0 MB".
        assertEquals("0 B", PreferenceHelper.formatSize(-5))
        assertEquals("1023 B", PreferenceHelper.formatSize(1023))
        assertEquals("1.5 kB", PreferenceHelper.formatSize(1536))
        assertEquals("5.0 MB", PreferenceHelper.formatSize(5L * 1024 * 1024))
    }

    @Test
    fun contrastCountsTranslucentBackgroundsAsOpaque() {
        assertEquals(21.0, ColorUtils.contrastRatio(Color.WHITE, Color.BLACK), 0.01)
        // The alpha of 40 is ignored for contrast, so translucent black still rates 21:1 against
        // white.
        assertEquals(21.0, ColorUtils.contrastRatio(Color.WHITE, ColorUtils.withAlpha(Color.BLACK, 40)), 0.01)
        // withAlpha replaces the top byte: 128 is 0x80, so red becomes 0x80FF0000.
        assertEquals(0x80FF0000.toInt(), ColorUtils.withAlpha(Color.RED, 128))
    }

    @Test
    fun siteDecisionsAreKeptPerOriginAndAskRemovesThem() {
        val store = SitePermissions.store
        assertEquals(SiteDecision.ASK, store.decisionFor("https://a.test", SiteType.CAMERA))
        // One call records the same decision for every listed type.
        store.recordDecision("https://a.test", listOf(SiteType.CAMERA, SiteType.MICROPHONE), SiteDecision.BLOCK)
        assertEquals(SiteDecision.BLOCK, store.decisionFor("https://a.test", SiteType.MICROPHONE))
        assertEquals(SiteDecision.ASK, store.decisionFor("https://b.test", SiteType.CAMERA))
        // Recording ASK makes the origin report ASK again, the same value an unknown origin gets.
        store.recordDecision("https://a.test", listOf(SiteType.CAMERA), SiteDecision.ASK)
        assertEquals(SiteDecision.ASK, store.decisionFor("https://a.test", SiteType.CAMERA))
    }
}
