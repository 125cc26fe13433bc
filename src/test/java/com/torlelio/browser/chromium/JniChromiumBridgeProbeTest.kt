/*
 * Checks that the bridge probe accepts only the engine version read from a live tab's user agent,
 * and rejects a foreign version, a branch ref and an out-of-range ABI number.
 */
package com.torlelio.browser.chromium

import com.torlelio.superapp.core.webview.chromium.evaluate
import com.torlelio.superapp.core.webview.chromium.newTab
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JniChromiumBridgeProbeTest {
    @Test
    fun acceptsOnlyTheRuntimeItWasBuiltFor() {
        val (_, view) = newTab()
        // The version the engine reports in its user agent.
        val version = view.evaluate("navigator.userAgent")!!.substringAfter("Chrome/").substringBefore(' ')
        val probe = JniChromiumBridgeProbe()
        assertTrue(probe.verifyRuntime(version, null))
        // A blank ref is accepted like null, while a non-blank ref with the matching version is
        // rejected.
        assertTrue(probe.verifyRuntime(version, " "))
        assertFalse(probe.verifyRuntime(version, "refs/branch-heads/0@{#0}"))
        assertFalse(probe.verifyRuntime("1.0.0.0", null))
        assertFalse(probe.verifyBridgeAbi(Int.MAX_VALUE))
    }

}
