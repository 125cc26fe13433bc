/*
 * Checks that the loaded native bridge matches expectations: verifyBridgeAbi compares the native
 * ABI number, and verifyRuntime runs the native self-test before comparing the reported Chromium
 * version and revision.
 */
package com.torlelio.browser.chromium

internal class JniChromiumBridgeProbe {

    fun verifyBridgeAbi(expectedBridgeAbi: Int): Boolean = nativeBridgeAbi() == expectedBridgeAbi

    fun verifyRuntime(chromiumVersion: String, chromiumRevision: String?): Boolean {
        if (!nativeSelfTest()) return false
        if (nativeChromiumVersion() != chromiumVersion) return false
        // A null or blank revision skips this check, so then only the version has to match.
        if (!chromiumRevision.isNullOrBlank() && nativeChromiumRevision() != chromiumRevision) return false
        return true
    }

    private external fun nativeSelfTest(): Boolean

    private external fun nativeBridgeAbi(): Int

    private external fun nativeChromiumVersion(): String

    private external fun nativeChromiumRevision(): String
}
