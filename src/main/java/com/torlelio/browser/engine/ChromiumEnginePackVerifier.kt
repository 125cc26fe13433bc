/*
 * Holds the exception type used to signal that a payload went over its limit.
 */
package com.torlelio.browser.engine

internal class ChromiumEnginePackVerifier {

    class PayloadLimitExceededException : RuntimeException()
}
